package com.zalrito.SYLATO_Phone.view.components;

import android.view.animation.Animation;

/**
 * The emoji grid's slide-in: the panel is already visible when it starts, so nothing is left to do.
 */
class EmojiShowAnimationListener implements Animation.AnimationListener {
	private final BaseShareActivity activity;

	EmojiShowAnimationListener(BaseShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
