package com.zalrito.SYLATO_Phone;

import android.app.Activity;

import com.zalrito.SYLATO_Phone.Helper.SettingDataUtils;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;

/**
 * The old home's start-up, run once its main view is laid out: loads the reading settings that
 * the old settings screen keeps (SettingDataUtils) and the subscribed channels its first content
 * lists.
 */
public class StartupRunnable implements Runnable {

	private final Activity activity;

	public StartupRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SettingDataUtils.init(activity);
		if (!BlockManager.getInstance().isLoaded()) {
			BlockManager.getInstance().loadBlocks(activity.getApplicationContext());
		}
	}
}
