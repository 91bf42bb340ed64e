package com.zalrito.SYLATO_Phone.view.components;

import android.view.View;

import com.zalrito.SYLATO_Phone.R;

/**
 * Opens the emoji panel of the share screen once the soft keyboard has had time to close.
 */
class ShowEmojiPanelRunnable implements Runnable {
	private final BaseShareActivity activity;

	ShowEmojiPanelRunnable(BaseShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.emojiLayout.setVisibility(View.VISIBLE);
		activity.emojiButton.setImageResource(R.drawable.selector_share_keyboard);
		activity.showEmojiPanelAnimated();
	}
}
