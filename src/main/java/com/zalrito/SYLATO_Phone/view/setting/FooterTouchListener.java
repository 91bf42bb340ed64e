package com.zalrito.SYLATO_Phone.view.setting;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the background preview's footer saves the background (or retries a failed load).
 */
class FooterTouchListener implements View.OnTouchListener {
	private final SettingBgPreViewActivity activity;

	FooterTouchListener(SettingBgPreViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.saveBackground();
		}
		return true;
	}
}
