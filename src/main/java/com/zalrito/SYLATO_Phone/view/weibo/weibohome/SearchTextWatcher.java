/*
 * Forwards only finished edits: afterTextChanged passes the whole Editable to the view's
 * onTextChanged, while the two other callbacks do nothing.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框的输入变化交给搜索页过滤历史关键字。
 */
class SearchTextWatcher implements TextWatcher {
    private final WeiboSearchView view;

    SearchTextWatcher(WeiboSearchView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.onTextChanged(s);
    }
}
