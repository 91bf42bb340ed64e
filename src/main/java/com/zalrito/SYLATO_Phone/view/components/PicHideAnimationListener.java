package com.zalrito.SYLATO_Phone.view.components;

import android.view.View;
import android.view.animation.Animation;

/**
 * Fades the attached picture out: hidden from the start, so a second tap during the fade is ignored,
 * and no longer selected once it has gone.
 */
class PicHideAnimationListener extends AnimationListenerAdapter {
	private final BaseShareActivity activity;

	PicHideAnimationListener(BaseShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.picSelector.setHidden(true);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.picSelector.setVisibility(View.INVISIBLE);
		activity.picSelector.setVisible(false);
	}
}
