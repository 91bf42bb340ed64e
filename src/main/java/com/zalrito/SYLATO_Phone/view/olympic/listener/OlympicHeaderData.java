/*
 * The header actions of the event screen, and the bottom tabs' new titles keyed by page.
 */
package com.zalrito.SYLATO_Phone.view.olympic.listener;

import android.view.View;

import java.util.Map;

/**
 * 赛事频道页头部的操作（返回、标题、刷新或订阅），以及页面给底部标签的新标题。
 */
public interface OlympicHeaderData {
    void exitActivity();

    void onClickMiddleView(View titleView);

    void refreshCurrentView();

    void onClickAdd(View addBtn);

    /**
     * The map keys are page ids, which OlympicPresenter sets to each page's position.
     */
    void updateTabInfo(Map<Integer, String> headTitleInfo);
}
