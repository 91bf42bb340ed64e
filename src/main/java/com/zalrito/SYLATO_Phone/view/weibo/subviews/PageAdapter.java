/*
 * Supplies views by position, each with the channel that SlideInListener later passes to the page.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

/**
 * ScrollLayout 的页面来源：每页一个视图和它的频道。
 */
public interface PageAdapter {
    int getCount();

    View getView(int position);

    ChannelModel getModel(int position);
}
