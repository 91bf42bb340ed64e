package com.zalrito.SYLATO_Phone.view.components;

/**
 * The emoji grid's slide-in: the panel is already visible when it starts, so nothing is left to do.
 */
class EmojiShowAnimationListener extends AnimationListenerAdapter {
	private final BaseShareActivity activity;

	EmojiShowAnimationListener(BaseShareActivity activity) {
		this.activity = activity;
	}
}
