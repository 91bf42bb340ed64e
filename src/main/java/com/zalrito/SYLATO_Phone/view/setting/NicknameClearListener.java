package com.zalrito.SYLATO_Phone.view.setting;

import android.view.View;

/**
 * The legacy nickname screen's clear button empties the field.
 */
class NicknameClearListener implements View.OnClickListener {
	private final SettingAccountNicknameActivity activity;

	NicknameClearListener(SettingAccountNicknameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.nicknameEdit.setText("");
	}
}
