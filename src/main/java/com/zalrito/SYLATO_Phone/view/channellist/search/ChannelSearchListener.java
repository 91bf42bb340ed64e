/*
 * Callback that receives a search keyword and the matching channels, which may be null.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;

import java.util.List;

public interface ChannelSearchListener {
    void onResults(String keyword, @Nullable List<ChannelListModel> resultList);
}
