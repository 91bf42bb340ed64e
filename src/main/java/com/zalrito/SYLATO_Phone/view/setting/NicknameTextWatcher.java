package com.zalrito.SYLATO_Phone.view.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the nickname within maxLength (ASCII counting half, see calculateWeightedLength) by
 * dropping what was typed past it, and shows the clear button while there is text.
 */
class NicknameTextWatcher implements TextWatcher {
	private final SettingAccountNicknameActivity activity;
	private int insertStart;
	private int insertEnd;

	NicknameTextWatcher(SettingAccountNicknameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (count > 0) {
			insertStart = start;
			insertEnd = start + count;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		while (s.length() > 0 && activity.calculateWeightedLength(s) > 15) {
			if (insertEnd > insertStart && insertEnd <= s.length()) {
				insertEnd--;
				s.delete(insertEnd, insertEnd + 1);
			} else {
				s.delete(s.length() - 1, s.length());
			}
		}
		activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
