/*
 * Web pages only need to implement showChannel. loadChannel forwards to it, passing isRefresh as
 * isAdd, and onHidden does nothing, so hiding a page leaves it loaded.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

/**
 * ScrollLayout 里的网页页面：换入时显示它的频道网页，离开页面时释放网页。
 */
public interface PageLoadCallback extends HeadStateListener {
    void showChannel(ChannelModel channel, boolean isAdd);

    void loadCurrentUrl();

    void destroyWebView();

    @Override
    default void loadChannel(ChannelModel channel, boolean isRefresh) {
        showChannel(channel, isRefresh);
    }

    @Override
    default void onHidden() {
    }
}
