/*
 * Starts the general settings screen from the given activity with a custom enter and exit
 * animation, and does nothing for a null activity.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.app.Activity;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.setting.SettingGeneralActivity;

/**
 * Opens the settings screen from a menu.
 */
public class SettingsLauncher {

	public static void open(Activity activity) {
		if (activity != null) {
			activity.startActivity(new Intent(activity, SettingGeneralActivity.class));
			// The transition override has to follow startActivity to apply to this screen change.
			activity.overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
		}
	}
}
