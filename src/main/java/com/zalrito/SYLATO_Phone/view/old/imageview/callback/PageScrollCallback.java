package com.zalrito.SYLATO_Phone.view.old.imageview.callback;

/**
 * What the picture pages ask of the screen that holds them: to close (a page was pulled down) and
 * to share a picture to Weibo.
 */
public interface PageScrollCallback {
	void onCloseRequested();

	void shareToWeibo(String content);
}
