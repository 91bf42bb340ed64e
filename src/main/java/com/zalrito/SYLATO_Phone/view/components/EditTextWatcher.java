package com.zalrito.SYLATO_Phone.view.components;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters are left of the share text's limit; below zero the text is too long.
 */
class EditTextWatcher implements TextWatcher {
	private final BaseShareActivity activity;

	EditTextWatcher(BaseShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.editNumView.setText(String.valueOf(activity.textCounter.checkLength(s, activity.maxTextLength)));
	}
}
