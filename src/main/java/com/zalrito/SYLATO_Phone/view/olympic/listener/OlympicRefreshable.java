/*
 * Pages with categories, asked to show the category tip.
 */
package com.zalrito.SYLATO_Phone.view.olympic.listener;

/**
 * 有分类的页面：第一次点标题时提示可以切换分类。
 */
public interface OlympicRefreshable {
    void showCategoryTip();
}
