/*
 * Receives the tab list of a channel page from WeiboDataLoader.load, or the error message when
 * loading fails.
 */
package com.zalrito.SYLATO_Phone.view.weibo.listener;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.util.List;

/**
 * 频道标签加载的结果。
 */
public interface WeiboActivityListener {
    void onChannelsLoaded(List<ChannelModel> channels);

    void onLoadError(String message);
}
