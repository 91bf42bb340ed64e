package com.zalrito.SYLATO_Phone.view.components;

import android.view.MotionEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;

/**
 * A touch on the text while the emoji panel is open closes the panel and is consumed.
 */
class EditTextTouchListener implements View.OnTouchListener {
	private final BaseShareActivity activity;

	EditTextTouchListener(BaseShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.emojiLayout.getVisibility() == View.VISIBLE) {
			activity.emojiButton.setImageResource(R.drawable.selector_share_biaoqing);
			activity.hideEmojiPanelAnimated();
			return true;
		}
		return false;
	}
}
