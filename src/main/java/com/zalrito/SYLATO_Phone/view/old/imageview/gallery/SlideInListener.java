package com.zalrito.SYLATO_Phone.view.old.imageview.gallery;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends a slide to the next page: the page that slid in is shown in the main view and the incoming
 * view is hidden again.
 */
class SlideInListener implements Animation.AnimationListener {
	final Picture picture;
	final int dest;

	SlideInListener(Picture picture, int dest) {
		this.picture = picture;
		this.dest = dest;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		picture.onClick(dest);
		Picture.getIncomingPageView(picture).setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
