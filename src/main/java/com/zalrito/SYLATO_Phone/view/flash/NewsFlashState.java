/*
 * Holds one snapshot of the news-flash page in final fields: status, whether the load is a
 * refresh, the item bundles, the next page's URL, the items added by the latest load, the channel
 * URLs, the articles, a tip message and whether the data came from cache. Each change makes a new
 * snapshot through copy, and hasMore is derived from nextUrl.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 快讯页面状态：加载状态、条目（每条一个Bundle）、下一页地址、本次追加的条目和频道地址
 */
public class NewsFlashState {

    public enum Status {
        LOADING, SUCCESS, FAILED
    }

    private final Status status;
    private final boolean refresh;
    @NonNull
    private final List<Bundle> items;
    @Nullable
    private final String nextUrl;
    @Nullable
    private final List<Bundle> newItems;
    @Nullable
    private final ChannelUrlModel channelUrl;
    @Nullable
    private final ArrayList<ArticleModel> articles;
    @Nullable
    private final String tipMsg;
    private final boolean fromCache;

    public NewsFlashState(Status status, boolean refresh, @Nullable List<Bundle> items, @Nullable String nextUrl,
                          @Nullable List<Bundle> newItems, @Nullable ChannelUrlModel channelUrl,
                          @Nullable ArrayList<ArticleModel> articles, @Nullable String tipMsg, boolean fromCache) {
        this.status = status;
        this.refresh = refresh;
        // Null becomes the shared empty list, so getItems never returns null, but that list throws
        // UnsupportedOperationException when added to. Lists that are passed in are stored as they
        // are, not copied.
        this.items = items == null ? Collections.emptyList() : items;
        this.nextUrl = nextUrl;
        this.newItems = newItems;
        this.channelUrl = channelUrl;
        this.articles = articles;
        this.tipMsg = tipMsg;
        this.fromCache = fromCache;
    }

    /**
     * 首次加载中的状态，没有任何条目
     */
    public static NewsFlashState initial(boolean refresh) {
        // Besides the loading status, nextUrl starts null, so hasMore is false, and fromCache
        // starts false.
        return new NewsFlashState(Status.LOADING, refresh, null, null, null, null, null, null, false);
    }

    /**
     * 复制状态，参数为null的项沿用当前值
     */
    public NewsFlashState copy(Status status, Boolean refresh, List<Bundle> items, String nextUrl,
                               List<Bundle> newItems, ChannelUrlModel channelUrl,
                               ArrayList<ArticleModel> articles, String tipMsg, Boolean fromCache) {
        // So no field can go back to null this way: once nextUrl is set, copying with a null
        // nextUrl keeps it, and hasMore stays true. tipMsg and newItems stay set in the same way.
        return new NewsFlashState(status == null ? this.status : status,
                refresh == null ? this.refresh : refresh,
                items == null ? this.items : items,
                nextUrl == null ? this.nextUrl : nextUrl,
                newItems == null ? this.newItems : newItems,
                channelUrl == null ? this.channelUrl : channelUrl,
                articles == null ? this.articles : articles,
                tipMsg == null ? this.tipMsg : tipMsg,
                fromCache == null ? this.fromCache : fromCache);
    }

    public Status getStatus() {
        return status;
    }

    public boolean isRefresh() {
        return refresh;
    }

    @NonNull
    public List<Bundle> getItems() {
        return items;
    }

    @Nullable
    public String getNextUrl() {
        return nextUrl;
    }

    public boolean hasMore() {
        // True only for a nextUrl that is neither null nor empty.
        return !TextUtils.isEmpty(nextUrl);
    }

    @Nullable
    public List<Bundle> getNewItems() {
        return newItems;
    }

    @Nullable
    public ChannelUrlModel getChannelUrl() {
        return channelUrl;
    }

    @Nullable
    public ArrayList<ArticleModel> getArticles() {
        return articles;
    }

    @Nullable
    public String getTipMsg() {
        return tipMsg;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
