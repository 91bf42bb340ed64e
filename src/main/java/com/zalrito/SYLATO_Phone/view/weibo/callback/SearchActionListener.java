/*
 * Actions from the search panel; fillKeyword takes the history row's position, not the keyword
 * text.
 */
package com.zalrito.SYLATO_Phone.view.weibo.callback;

import android.text.Editable;

/**
 * 搜索面板的操作：搜微博、搜用户、输入变化和点选历史关键字。
 */
public interface SearchActionListener {
    void searchWeibo();

    void searchPeople();

    void onTextChanged(Editable text);

    void fillKeyword(int position);
}
