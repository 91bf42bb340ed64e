package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

/**
 * When the emoji grid has slid out, the panel goes and the soft keyboard comes back.
 */
class EmojiHideAnimationListener extends AnimationListenerAdapter {
	private final BaseShareActivity activity;

	EmojiHideAnimationListener(BaseShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.emojiLayout.setVisibility(View.GONE);
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
