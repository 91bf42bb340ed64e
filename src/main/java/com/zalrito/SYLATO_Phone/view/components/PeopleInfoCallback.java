package com.zalrito.SYLATO_Phone.view.components;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The profile page's window events: when the page closes its window, the screen closes.
 */
class PeopleInfoCallback extends WebChromeClient {
	private final PeopleInfoActivity activity;

	PeopleInfoCallback(PeopleInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCloseWindow(WebView window) {
		activity.closeWithAnimation();
	}
}
