/*
 * Implemented by page views. SlideInListener calls loadChannel and SlideOutListener calls onHidden
 * when their animations end.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

/**
 * ScrollLayout 里的页面：换入时加载频道，换出时隐藏。
 */
public interface HeadStateListener {
    void loadChannel(ChannelModel channel, boolean isRefresh);

    void onHidden();
}
