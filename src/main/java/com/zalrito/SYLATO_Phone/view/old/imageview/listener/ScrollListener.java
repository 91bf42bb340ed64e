package com.zalrito.SYLATO_Phone.view.old.imageview.listener;

/**
 * Told when a picture is pulled down far enough to close it.
 */
public interface ScrollListener {
	void onPullDown();
}
