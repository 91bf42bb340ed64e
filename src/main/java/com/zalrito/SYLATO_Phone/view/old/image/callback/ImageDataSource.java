package com.zalrito.SYLATO_Phone.view.old.image.callback;

/**
 * Told when a picture page switched its info on or off, so the other pages follow.
 */
public interface ImageDataSource {
	void refreshData();
}
