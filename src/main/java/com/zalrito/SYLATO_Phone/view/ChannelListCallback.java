/*
 * Callback for a channel list host: two click actions, and addChannel, which returns a boolean.
 */
package com.zalrito.SYLATO_Phone.view;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

public interface ChannelListCallback {
    void onClickArticleListRefesh();
    void onClicArticleListReturn();
    boolean addChannel(ChannelModel channelModel);
}
