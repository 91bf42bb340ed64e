/*
 * Contract for a view that shows channel search results for a keyword and can hide them.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;

import java.util.List;

public interface ChannelSearchView {
    void showResults(String keyword, @Nullable List<ChannelListModel> resultList);

    void hide();
}
