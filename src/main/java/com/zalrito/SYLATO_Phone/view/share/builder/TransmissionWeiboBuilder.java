package com.zalrito.SYLATO_Phone.view.share.builder;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

/**
 * 基础转微博参数封装
 */
public final class TransmissionWeiboBuilder extends ShareOptionsBuilder {

    private String shareUrl;
    private String articlePk;
    private String contentTitle;
    private String webUrl;
    //分享内容
    private String content;


    private String discussionId;
    private String shareContent;
    private String snsPk;

    //图片地址
    private String picPath;
    private boolean isPicSelect;

    /**
     * Travels as a Parcelable, so RecommendItemModel must stay Parcelable for build() and parse()
     * to carry it.
     */
    private RecommendItemModel sendCallbackInfo;

    public TransmissionWeiboBuilder() {
        super(BuilderType.isTransmissionWeiboBuilder);
    }

    @Override
    public void parse(Bundle bundle) {
        // Checked before super.parse, so a null bundle also leaves the inherited options as they
        // were.
        if (bundle == null) {
            return;
        }
        super.parse(bundle);
        this.shareUrl = bundle.getString("shareUrl");
        this.articlePk = bundle.getString("articlePk");

        this.content = bundle.getString("content");
        this.contentTitle = bundle.getString("contentTitle");
        this.webUrl = bundle.getString("webUrl");
        this.picPath = bundle.getString("picPath");
        // Stored under the upper-case key "PIC_ISSELECT", unlike the other keys. It reads as false
        // when absent.
        this.isPicSelect = bundle.getBoolean("PIC_ISSELECT", false);
        this.shareContent = bundle.getString("share_content");
        this.snsPk = bundle.getString("snsPk");
        // "discussion_id" is snake_case like "share_content". build() writes the same keys.
        this.discussionId = bundle.getString("discussion_id");
        // getParcelable gives null when the key is absent, and build() then puts that null back.
        this.sendCallbackInfo = bundle.getParcelable("sendCallbackInfo");
    }

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        bundle.putString("shareUrl", this.shareUrl);
        bundle.putString("articlePk", this.articlePk);
        bundle.putString("contentTitle", this.contentTitle);
        bundle.putString("webUrl", this.webUrl);
        bundle.putString("content", this.content);
        bundle.putString("share_content", this.shareContent);
        bundle.putString("snsPk", this.snsPk);
        bundle.putString("discussion_id", this.discussionId);

        // Bundle keys are unique, so repeating a put replaces the earlier entry with the same
        // value. picPath and PIC_ISSELECT are written only in this second group.
        bundle.putString("shareUrl", this.shareUrl);
        bundle.putString("articlePk", this.articlePk);
        bundle.putString("contentTitle", this.contentTitle);
        bundle.putString("webUrl", this.webUrl);
        bundle.putString("picPath", this.picPath);
        bundle.putString("content", this.content);
        bundle.putBoolean("PIC_ISSELECT", this.isPicSelect);
        bundle.putString("share_content", this.shareContent);
        bundle.putString("snsPk", this.snsPk);

        bundle.putParcelable("sendCallbackInfo", this.sendCallbackInfo);
        return bundle;
    }

    public String getSnsPk() {
        return snsPk;
    }

    public TransmissionWeiboBuilder setSnsPk(String snsPk) {
        this.snsPk = snsPk;
        return this;
    }

    public String getShareContent() {
        return shareContent;
    }

    public TransmissionWeiboBuilder setShareContent(String shareContent) {
        this.shareContent = shareContent;
        return this;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public TransmissionWeiboBuilder setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public String getArticlePk() {
        return articlePk;
    }

    public TransmissionWeiboBuilder setArticlePk(String articlePk) {
        this.articlePk = articlePk;
        return this;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public TransmissionWeiboBuilder setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public TransmissionWeiboBuilder setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public String getContent() {
        return content;
    }

    public TransmissionWeiboBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public TransmissionWeiboBuilder setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
        return this;
    }

    public boolean isPicSelect() {
        return isPicSelect;
    }

    public TransmissionWeiboBuilder setPicSelect(boolean isPicSelect) {
        this.isPicSelect = isPicSelect;
        return this;
    }

    public String getPicPath() {
        return picPath;
    }

    public TransmissionWeiboBuilder setPicPath(String picPath) {
        this.picPath = picPath;
        return this;

    }

    public RecommendItemModel getSendCallbackInfo() {
        return sendCallbackInfo;
    }

    public TransmissionWeiboBuilder setSendCallbackInfo(RecommendItemModel sendCallbackInfo) {
        this.sendCallbackInfo = sendCallbackInfo;
        return this;
    }
}
