/*
 * Pages with categories, asked for the pk of the current one.
 */
package com.zalrito.SYLATO_Phone.view.olympic.listener;

/**
 * 有分类的页面：当前分类的 pk，分类弹层据此标出当前项。
 */
public interface OlympicTitled {
    String getCurrentPk();
}
