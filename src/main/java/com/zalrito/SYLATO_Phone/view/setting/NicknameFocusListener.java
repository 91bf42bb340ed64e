package com.zalrito.SYLATO_Phone.view.setting;

import android.view.View;

/**
 * The clear button shows only while the nickname field has the focus and holds text.
 */
class NicknameFocusListener implements View.OnFocusChangeListener {
	private final SettingAccountNicknameActivity activity;

	NicknameFocusListener(SettingAccountNicknameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		boolean show = hasFocus && activity.nicknameEdit.length() > 0;
		activity.clearButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
}
