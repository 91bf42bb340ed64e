/*
 * Callbacks for an event page: a category change, switching to refresh mode, and a theme change.
 */
package com.zalrito.SYLATO_Phone.view.olympic.listener;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

/**
 * 赛事频道页里的页面：换了分类、订阅后改为刷新按钮、换了日夜间主题。
 */
public interface OlympicViewCallback {
    void onChannelChanged(ChannelModel channel);

    void setRefreshMode();

    void onThemeChanged();
}
