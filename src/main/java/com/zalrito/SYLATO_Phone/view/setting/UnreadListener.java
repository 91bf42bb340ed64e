package com.zalrito.SYLATO_Phone.view.setting;

/**
 * Loads a batch of SettingBgActivity's backgrounds past the given offset. No file of the program
 * names the address of the network background list (AppClientBgResult would be its answer), so the
 * screen holds only its built-in backgrounds: a request for a batch past them is answered "no
 * update".
 */
final class UnreadListener {
	private final SettingBgActivity activity;
	private final int offset;

	UnreadListener(SettingBgActivity activity, int offset) {
		this.activity = activity;
		this.offset = offset;
	}

	void execute(int batch) {
		if (offset > 0) {
			SettingBgActivity.showNoUpdateTip(activity);
		}
	}
}
