/*
 * Holds the fixed data for one collect request. CollectIntentFactory.createIntent stores it in the
 * service Intent as a Serializable extra, and CollectTask reads it back to build the request.
 */
package com.zalrito.SYLATO_Phone.view.weibo.model;

import java.io.Serializable;

/**
 * 一次微博收藏或取消收藏：账号、文章、请求地址、网页地址和标题。collectType 5 是收藏，6 是取消收藏。
 * 整体放进启动 WeiboCollectService 的 Intent。
 */
public class CollectModelUtil implements Serializable {
    /**
     * A fixed version id, so an instance written into an Intent is read back as the same class
     * version.
     */
    private static final long serialVersionUID = 1L;

    private final String snsPk;
    private final String articlePk;
    private final String url;
    private final String webUrl;
    /**
     * CollectTask does not read this field and sends the same parameters for either value.
     */
    private final int collectType;
    private final String title;

    public CollectModelUtil(String snsPk, String articlePk, String url, String webUrl, int collectType, String title) {
        this.snsPk = snsPk;
        this.articlePk = articlePk;
        this.url = url;
        this.webUrl = webUrl;
        this.collectType = collectType;
        this.title = title;
    }

    public int getCollectType() {
        return collectType;
    }

    public String getSnsPk() {
        return snsPk;
    }

    public String getArticlePk() {
        return articlePk;
    }

    public String getUrl() {
        return url;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getTitle() {
        return title;
    }
}
