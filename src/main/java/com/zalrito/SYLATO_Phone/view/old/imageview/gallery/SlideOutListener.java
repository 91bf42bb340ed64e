package com.zalrito.SYLATO_Phone.view.old.imageview.gallery;

/**
 * Ends a slide back to the previous page, as a slide forward ends.
 */
class SlideOutListener extends SlideInListener {

	SlideOutListener(Picture picture, int dest) {
		super(picture, dest);
	}
}
