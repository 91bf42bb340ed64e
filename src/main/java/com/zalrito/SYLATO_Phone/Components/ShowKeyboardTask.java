/*
 * A timer task that asks the input method service to show the soft keyboard for the given
 * EditText; SHOW_IMPLICIT marks the request as not directly made by the user, so the system may
 * decline it.
 */
package com.zalrito.SYLATO_Phone.Components;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * 界面打开后弹出键盘
 */
class ShowKeyboardTask extends TimerTask {
	private final PicTransmitSinaWebActivity activity;
	private final EditText editText;

	ShowKeyboardTask(PicTransmitSinaWebActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
