/*
 * Receives list results for pages without ads: first page, refresh, next page, messages with a
 * display type, token expiry, and the channel URLs read from each page.
 */
package com.zalrito.SYLATO_Phone.view.weibo.callback;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;

import java.util.List;

/**
 * 不带广告的列表加载结果。messageType 1 显示在列表底部，0 以提示显示。
 */
public interface WeiboLoadCallback {
    void onNewData(List<?> data);

    void onRefreshData(List<?> data);

    void onMoreData(List<?> data);

    void onResultMessage(String message, int messageType);

    /** 授权过期。 */
    void showOutDateDialog();

    void applyUrls(ChannelUrlModel urls);
}
