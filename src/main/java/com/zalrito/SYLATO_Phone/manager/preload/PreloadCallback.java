/*
 * Receives what a PreloadTask produces: an error text, assembled article data with a type code, or
 * a raw result with a flag.
 */
package com.zalrito.SYLATO_Phone.manager.preload;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;

/**
 * Callback in different conditions.
 */

public interface PreloadCallback {
    void onError(String error);

    void onDataReady(int type, ChannelArticleData data);

    void onResultReady(int flag, AppGetCacheArticlesResult result);
}
