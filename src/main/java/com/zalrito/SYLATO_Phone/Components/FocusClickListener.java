/*
 * Click handler for an EditText in PicTransmitSinaWebActivity; it uses the activity only to reach
 * the input method service.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 点击输入框：取得焦点并弹出键盘
 */
class FocusClickListener implements View.OnClickListener {
	private final PicTransmitSinaWebActivity activity;
	private final EditText editText;

	FocusClickListener(PicTransmitSinaWebActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		// Focus comes first, because showSoftInput acts on the view that has input focus.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
