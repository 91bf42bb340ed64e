/*
 * Adds no behaviour, so when a backward slide ends the page loads its channel through
 * SlideInListener.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

/**
 * 向前切页时换入的页面，与 SlideInListener 相同。
 */
class ReverseSlideInListener extends SlideInListener {
    ReverseSlideInListener(ScrollLayout layout, View page, ChannelModel channel, boolean init) {
        super(layout, page, channel, init);
    }
}
