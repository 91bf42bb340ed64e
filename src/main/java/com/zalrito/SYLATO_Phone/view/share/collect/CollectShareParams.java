/*
 * Holds the inputs for a collect request and round-trips them through a Bundle. build adds five
 * keys to the base class Bundle, and parse reads the same keys back. The setters return this, so
 * values can be chained before the controller reads them with the getters.
 */
package com.zalrito.SYLATO_Phone.view.share.collect;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;

/**
 * 收藏参数的设置类
 */
public final class CollectShareParams extends ShareParamsBase {

    private String shareUrl;
    private String articlePk;
    private String contentTitle;
    private String webUrl;
    private int shareType;

    public CollectShareParams() {
        // Tags the base class with the collect builder type, which the base class keeps.
        super(BuilderType.isCollectBuilder);
    }

    @Override
    public void parse(Bundle bundle) {
        // A null bundle leaves every field as it was.
        if (bundle == null) {
            return;
        }
        this.shareUrl = bundle.getString("shareUrl");
        this.articlePk = bundle.getString("articlePk");
        this.contentTitle = bundle.getString("contentTitle");
        this.webUrl = bundle.getString("webUrl");
        // A missing share_type key yields 0 from getInt, which CollectRequestTask treats as none
        // of its collect types.
        this.shareType = bundle.getInt("share_type");
    }

    @Override
    public Bundle build() {
        // The base Bundle is filled first, so these five keys are added on top of it and would
        // overwrite base keys with the same names.
        Bundle bundle = super.build();
        bundle.putString("shareUrl", this.shareUrl);
        bundle.putString("articlePk", this.articlePk);
        bundle.putString("contentTitle", this.contentTitle);
        bundle.putString("webUrl", this.webUrl);
        bundle.putInt("share_type", this.shareType);
        return bundle;
    }

    /**
     * 获取分享的url
     *
     * @return 分享的url
     */
    public String getShareUrl() {
        return this.shareUrl;
    }

    /**
     * 设置分享的url
     *
     * @param shareUrl 要设置的shareUrl url
     */
    public CollectShareParams setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }


    /**
     * 获取文章articlePk
     *
     * @return 文章articlePk
     */
    public String getArticlePk() {
        return this.articlePk;
    }

    /**
     * 设置文章的articlePk
     *
     * @param articlePk 要设置的articlePk
     */
    public CollectShareParams setArticlePk(String articlePk) {
        this.articlePk = articlePk;
        return this;
    }

    /**
     * 获取内容title
     *
     * @return 内容title
     */
    public String getContentTitle() {
        return this.contentTitle;
    }

    /**
     * 设置文章的contentTitle
     *
     * @param contentTitle 要设置的contentTitle
     */
    public CollectShareParams setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    /**
     * 获取webUrl
     *
     * @return webUrl
     */
    public String getWebUrl() {
        return this.webUrl;
    }

    /**
     * 设置文章的webUrl
     *
     * @param webUrl 要设置的webUrl
     */
    public CollectShareParams setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    /**
     * Passed to the request task as its collect type: 1 collects, -1 cancels.
     */
    public int getShareType() {
        return shareType;
    }

    public CollectShareParams setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }
}
