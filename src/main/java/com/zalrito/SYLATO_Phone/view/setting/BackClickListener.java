package com.zalrito.SYLATO_Phone.view.setting;

import android.view.View;

/**
 * The background preview's back arrow: closes the preview.
 */
class BackClickListener implements View.OnClickListener {
	private final SettingBgPreViewActivity activity;

	BackClickListener(SettingBgPreViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closePreview();
	}
}
