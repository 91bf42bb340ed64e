/*
 * Pages of the event screen that take a style, resume and refresh on request.
 */
package com.zalrito.SYLATO_Phone.view.olympic;

import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;

/**
 * 赛事频道页里自己管理主题、恢复和刷新的页面。
 */
public interface OlympicFlags {
    void applyTheme(ChannelStyle style);

    void resumeView();

    void refresh();
}
