package com.zalrito.SYLATO_Phone.view.setting;

import android.content.DialogInterface;

/**
 * The picker's OK action (TimePickListener hands it the picked time): adds the time (modeAdd) or
 * changes the time under key (modeDelete, an existing time); a time already in the list is refused
 * with a tip.
 */
class TimeConfirmListener implements DialogInterface.OnClickListener {
	private final SettingOnTimeActivity activity;
	private final int mode;
	private final String key;

	TimeConfirmListener(SettingOnTimeActivity activity, int mode, String key) {
		this.activity = activity;
		this.mode = mode;
		this.key = key;
		activity.timeListener.confirmListener = this;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String time = activity.timeListener.time;
		if (SettingOnTimeActivity.containsTime(activity, time)) {
			if (mode == activity.modeAdd) {
				SettingOnTimeActivity.showAddSameTimeTip(activity);
			} else {
				SettingOnTimeActivity.showUpdateSameTimeTip(activity);
			}
		} else if (mode == activity.modeAdd) {
			SettingOnTimeActivity.addTime(activity, SettingOnTimeActivity.nextTimeKey(activity), time);
		} else {
			SettingOnTimeActivity.updateTime(activity, key, time);
		}
	}
}
