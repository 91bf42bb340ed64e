/*
 * Notifications from a channel page: channel switched, comment count changed, bottom-bar texts
 * keyed by integer, and expired authorization.
 */
package com.zalrito.SYLATO_Phone.view.weibo.listener;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.util.Map;

/**
 * 频道页的状态变化：切换频道、评论数、底部栏文字和授权过期。
 */
public interface WeiboPostListener {
    void onChannelChanged(ChannelModel channel);

    void onCountChanged(int commentCount);

    void updateBottomBar(Map<Integer, String> texts);

    void openOutDateDialog();
}
