package com.zalrito.SYLATO_Phone.view.setting;

import com.zalrito.SYLATO_Phone.view.components.SwitchListener;

/**
 * The active-desktop switch of SettingBgActivity: keeps the choice under the row's key and tells
 * the box to redraw its background.
 */
final class ActiveDesktopSwitchListener implements SwitchListener {
	private final SettingBgActivity activity;

	ActiveDesktopSwitchListener(SettingBgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void valueChange(boolean checked) {
		activity.settingItem.checked = checked;
		activity.configStore.saveBoolean(activity.settingItem.key, checked);
		SettingBgActivity.sendBackgroundChangedBroadcast(activity);
	}
}
