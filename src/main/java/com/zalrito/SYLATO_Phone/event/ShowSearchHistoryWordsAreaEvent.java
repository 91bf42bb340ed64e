/*
 * Carries a single flag for the search box history area: true shows the area and false hides it.
 */
package com.zalrito.SYLATO_Phone.event;

/**
 * Description:搜索框的历史记录区显示状态发生改变时
 */
public class ShowSearchHistoryWordsAreaEvent {
    //历史记录区是否显示
    private boolean visible;

    public ShowSearchHistoryWordsAreaEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
