/*
 * Lets the screen veto a preload and receive its outcome: cached article data, or tab channels, a
 * message and a flag on failure.
 */
package com.zalrito.SYLATO_Phone.manager.preload;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.util.List;

public interface PreloadListener {
    // 预加载开始
    boolean onStartPreload();

    // 完成预加载的回调
    boolean onCompletePreload(boolean isDataFromCache,ChannelArticleData articleData, List<ChannelModel> tabChannels, String message, int flag);
}
