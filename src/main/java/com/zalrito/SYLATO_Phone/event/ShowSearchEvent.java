/*
 * Carries one search keyword, which is read back unchanged so the search results page can be
 * shown.
 */
package com.zalrito.SYLATO_Phone.event;

/**
 * Description:显示搜索结果页的event
 */
public class ShowSearchEvent {
    private String keyword;

    public ShowSearchEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
