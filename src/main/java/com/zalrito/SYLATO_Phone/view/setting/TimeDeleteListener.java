package com.zalrito.SYLATO_Phone.view.setting;

import android.content.DialogInterface;

/**
 * The picker's second button: cancels when adding, removes the time under key (shown at hour:minute)
 * when an existing time was opened.
 */
class TimeDeleteListener implements DialogInterface.OnClickListener {
	private final SettingOnTimeActivity activity;
	private final int mode;
	private final String key;

	TimeDeleteListener(SettingOnTimeActivity activity, int mode, String key, int hour, int minute) {
		this.activity = activity;
		this.mode = mode;
		this.key = key;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (mode == activity.modeDelete) {
			SettingOnTimeActivity.removeTime(activity, key);
		}
	}
}
