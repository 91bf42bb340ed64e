package com.zalrito.SYLATO_Phone.view.setting;

import android.view.View;

/**
 * The footer of SettingBgActivity's grid asks for the next batch of backgrounds, after the ones
 * already listed.
 */
final class FooterTipClickListener implements View.OnClickListener {
	private final SettingBgActivity activity;

	FooterTipClickListener(SettingBgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int offset = activity.mediaList.size();
		new UnreadListener(activity, offset).execute(offset);
	}
}
