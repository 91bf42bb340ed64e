/*
 * Pages with several pages of their own, told which page to show.
 */
package com.zalrito.SYLATO_Phone.view.olympic.listener;

/**
 * 有分页的页面：从内容页返回时翻到读到的那一页。
 */
public interface OlympicHeaderCallback {
    void scrollToPage(int position);
}
