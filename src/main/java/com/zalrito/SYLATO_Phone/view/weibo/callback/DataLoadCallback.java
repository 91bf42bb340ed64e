/*
 * Receives list results for pages that show ads: the first page together with its ad and
 * recommendation lists, later pages, failures with a display type, token expiry through
 * stopRefreshing, and the URLs from each page's info.
 */
package com.zalrito.SYLATO_Phone.view.weibo.callback;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;

import java.util.List;

/**
 * 带广告的列表加载结果：刷新时给出列表、广告和要并入的推荐三组数据。requestType 1 显示在列表底部，0 以提示显示。
 */
public interface DataLoadCallback {
    void onDataLoaded(List<?> dataList, List<?> adList, List<?> recommendList);

    void onDataRefreshed(List<?> data);

    void onMoreDataLoaded(List<?> data);

    void onLoadFailed(String message, int requestType);

    /** 授权过期。 */
    void stopRefreshing();

    void saveChannelUrls(ChannelUrlModel urlModel);
}
