/*
 * Keeps a label showing how many characters remain of a 140 limit: after each edit it recounts the
 * whole text with CountTextLength and prints the result, which goes negative once the text is too
 * long.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.Helper.CountTextLength;

/**
 * 输入变化时显示还可输入的字数（140字）
 */
class WordCountWatcher implements TextWatcher {
	private final PicTransmitSinaWebActivity activity;
	private final TextView countView;
	private final CountTextLength countTextLength;

	WordCountWatcher(PicTransmitSinaWebActivity activity, TextView countView, CountTextLength countTextLength) {
		this.activity = activity;
		this.countView = countView;
		this.countTextLength = countTextLength;
	}

	/**
	 * Only the finished edit matters, so the two earlier callbacks do nothing.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		countView.setText(String.valueOf(countTextLength.countText(s.toString(), 140)));
	}
}
