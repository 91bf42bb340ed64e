/*
 * Single callback through which a chosen ChannelModel reaches the screen.
 */
package com.zalrito.SYLATO_Phone.view.components;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

/**
 * 分类弹层选中一个分类后交给页面。
 */
public interface ActivityCallback {
    void bindChannel(ChannelModel channel);
}
