/*
 * Gathers what is needed to post to a microblog account or repost content: the shared item's urls,
 * ids, title, text and picture, a Parcelable callback item, the target account's details, and
 * flags recording where the share came from. It inherits the option flags from
 * ShareOptionsBuilder, and parse reads every key build writes, so a built bundle round-trips. Most
 * setters return this for chaining. Several fields have no getter and reach readers only through
 * the bundle. The query methods at the end derive how the post is composed from these flags rather
 * than storing that choice.
 */
package com.zalrito.SYLATO_Phone.view.share.builder;

import android.os.Bundle;
import android.text.TextUtils;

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
    /**
     * Stored under PIC_ISSELECT, an all-caps key unlike its neighbours; parse and build must both
     * use it.
     */
    private boolean isPicSelect;

    /**
     * Written with putParcelable, so RecommendItemModel must implement Parcelable; it is read back
     * with getParcelable and may be null.
     */
    private RecommendItemModel sendCallbackInfo;

    /*
     * 分享到账号时的账号信息与分享来源（ShareUtils 写入，PostWeiboActivity、RetransmitDataParser 读取）。
     * The post url of the account travels as shareUrl, the article title as contentTitle, the picture
     * url as picPath and the text to post as share_content.
     */
    private String snsTitle;
    private String atUrl;
    private String suid;
    private String name;
    /**
     * suid, name and sinaWeibo have setters but no getters; consumers read suid, name and
     * isSinaWeibo from the bundle.
     */
    private boolean sinaWeibo;
    private boolean needShareContent;
    private boolean uploadByServer;
    /**
     * The from* flags are stored under isFrom* keys; both setShareDirectly and setFromLink write
     * fromLink.
     */
    private boolean fromArticle;
    private boolean fromImage;
    private boolean fromLink;
    private boolean fromWeb;
    private boolean fromTopic;

    public TransmissionWeiboBuilder() {
        super(BuilderType.isTransmissionWeiboBuilder);
    }

    @Override
    public void parse(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Option flags are read first, then this class's keys; missing booleans default to false,
        // and missing strings or the parcelable become null.
        super.parse(bundle);
        this.shareUrl = bundle.getString("shareUrl");
        this.articlePk = bundle.getString("articlePk");

        this.content = bundle.getString("content");
        this.contentTitle = bundle.getString("contentTitle");
        this.webUrl = bundle.getString("webUrl");
        this.picPath = bundle.getString("picPath");
        this.isPicSelect = bundle.getBoolean("PIC_ISSELECT", false);
        this.shareContent = bundle.getString("share_content");
        this.snsPk = bundle.getString("snsPk");
        // The key discussion_id is snake_case while the field is discussionId.
        this.discussionId = bundle.getString("discussion_id");
        this.sendCallbackInfo = bundle.getParcelable("sendCallbackInfo");
        this.snsTitle = bundle.getString("snsTitle");
        this.atUrl = bundle.getString("atUrl");
        this.suid = bundle.getString("suid");
        this.name = bundle.getString("name");
        this.sinaWeibo = bundle.getBoolean("isSinaWeibo", false);
        this.needShareContent = bundle.getBoolean("needShareContent", false);
        this.uploadByServer = bundle.getBoolean("uploadByServer", false);
        this.fromArticle = bundle.getBoolean("isFromArticle", false);
        this.fromImage = bundle.getBoolean("isFromImage", false);
        this.fromLink = bundle.getBoolean("isFromLink", false);
        this.fromWeb = bundle.getBoolean("isFromWeb", false);
        this.fromTopic = bundle.getBoolean("isFromTopic", false);
    }

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        // The first group covers the core strings including discussion_id. The second group
        // repeats most of them and adds picPath and PIC_ISSELECT. A Bundle keeps one value per
        // key, so a key written twice holds the same value.
        bundle.putString("shareUrl", this.shareUrl);
        bundle.putString("articlePk", this.articlePk);
        bundle.putString("contentTitle", this.contentTitle);
        bundle.putString("webUrl", this.webUrl);
        bundle.putString("content", this.content);
        bundle.putString("share_content", this.shareContent);
        bundle.putString("snsPk", this.snsPk);
        bundle.putString("discussion_id", this.discussionId);

        bundle.putString("shareUrl", this.shareUrl);
        bundle.putString("articlePk", this.articlePk);
        bundle.putString("contentTitle", this.contentTitle);
        bundle.putString("webUrl", this.webUrl);
        bundle.putString("picPath", this.picPath);
        bundle.putString("content", this.content);
        bundle.putBoolean("PIC_ISSELECT", this.isPicSelect);
        bundle.putString("share_content", this.shareContent);
        bundle.putString("snsPk", this.snsPk);

        // Account and source fields follow under the keys parse uses, for example field sinaWeibo
        // under isSinaWeibo and fromTopic under isFromTopic.
        bundle.putParcelable("sendCallbackInfo", this.sendCallbackInfo);
        bundle.putString("snsTitle", this.snsTitle);
        bundle.putString("atUrl", this.atUrl);
        bundle.putString("suid", this.suid);
        bundle.putString("name", this.name);
        bundle.putBoolean("isSinaWeibo", this.sinaWeibo);
        bundle.putBoolean("needShareContent", this.needShareContent);
        bundle.putBoolean("uploadByServer", this.uploadByServer);
        bundle.putBoolean("isFromArticle", this.fromArticle);
        bundle.putBoolean("isFromImage", this.fromImage);
        bundle.putBoolean("isFromLink", this.fromLink);
        bundle.putBoolean("isFromWeb", this.fromWeb);
        bundle.putBoolean("isFromTopic", this.fromTopic);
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

    /**
     * May be set to null; build then stores a null parcelable under sendCallbackInfo.
     */
    public TransmissionWeiboBuilder setSendCallbackInfo(RecommendItemModel sendCallbackInfo) {
        this.sendCallbackInfo = sendCallbackInfo;
        return this;
    }

    public String getSnsTitle() {
        return snsTitle;
    }

    public TransmissionWeiboBuilder setSnsTitle(String snsTitle) {
        this.snsTitle = snsTitle;
        return this;
    }

    public String getAtUrl() {
        return atUrl;
    }

    public TransmissionWeiboBuilder setAtUrl(String atUrl) {
        this.atUrl = atUrl;
        return this;
    }

    public TransmissionWeiboBuilder setSuid(String suid) {
        this.suid = suid;
        return this;
    }

    public TransmissionWeiboBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public TransmissionWeiboBuilder setSinaWeibo(boolean sinaWeibo) {
        this.sinaWeibo = sinaWeibo;
        return this;
    }

    public boolean isNeedShareContent() {
        return needShareContent;
    }

    public TransmissionWeiboBuilder setNeedShareContent(boolean needShareContent) {
        this.needShareContent = needShareContent;
        return this;
    }

    public boolean isUploadByServer() {
        return uploadByServer;
    }

    public TransmissionWeiboBuilder setUploadByServer(boolean uploadByServer) {
        this.uploadByServer = uploadByServer;
        return this;
    }

    public TransmissionWeiboBuilder setFromArticle(boolean fromArticle) {
        this.fromArticle = fromArticle;
        return this;
    }

    public TransmissionWeiboBuilder setFromImage(boolean fromImage) {
        this.fromImage = fromImage;
        return this;
    }

    public TransmissionWeiboBuilder setFromLink(boolean fromLink) {
        this.fromLink = fromLink;
        return this;
    }

    public TransmissionWeiboBuilder setFromWeb(boolean fromWeb) {
        this.fromWeb = fromWeb;
        return this;
    }

    public TransmissionWeiboBuilder setFromTopic(boolean fromTopic) {
        this.fromTopic = fromTopic;
        return this;
    }

    /** A live or web link shared as it stands: posted as its title and url. */
    public TransmissionWeiboBuilder setShareDirectly(boolean shareDirectly) {
        // Shares fromLink with setFromLink, so whichever is called last wins, and isTransmission
        // returns that value.
        this.fromLink = shareDirectly;
        return this;
    }

    @Override
    public TransmissionWeiboBuilder setSupportCapture(boolean isSupportCapture) {
        // Covariant override: it sets the same parent flag but keeps a chain typed as this class,
        // e.g. new TransmissionWeiboBuilder().setSupportCapture(true).setPicPath(p).
        super.setSupportCapture(isSupportCapture);
        return this;
    }

    /** A shared link: the post text is the title and the url. */
    public boolean isTransmission() {
        return fromLink;
    }

    public boolean isCollect() {
        // True only when the inherited field primary equals the name of isCollectBuilder; a null
        // primary gives false.
        return BuilderType.isCollectBuilder.name().equals(primary);
    }

    public boolean isKindle() {
        // Same test against the name of isKindleBuilder.
        return BuilderType.isKindleBuilder.name().equals(primary);
    }

    /** A copied web page: also posted as title and url. */
    public boolean isCopy() {
        // Example: fromWeb true with shareContent null or "" gives true; fromWeb true with
        // shareContent "hi" gives false; fromWeb false gives false whatever the content.
        return fromWeb && TextUtils.isEmpty(shareContent);
    }

    public boolean hasPicture() {
        // Based only on the isFromImage flag, not on whether picPath is set.
        return fromImage;
    }

    public boolean isSharePost() {
        // Delegates to the inherited isTransmitPost flag.
        return isTransmitPost();
    }

    public boolean isShareArticle() {
        // Reads fromArticle, set by setFromArticle or by isFromArticle in a parsed bundle.
        return fromArticle;
    }

    public boolean getCaptureFlag() {
        // Same value as isSupportCapture, which travels under the key isSurpportCapture.
        return isSupportCapture();
    }

    /** A picture stored on the device rather than a url. */
    public boolean isLocal() {
        return picPath != null && picPath.startsWith("/");
    }

    public String getSourceName() {
        // The source's name is the account title held in snsTitle.
        return snsTitle;
    }

    public String getSourceId() {
        // The source's id is snsPk, the same field set by setSnsPk and stored under snsPk.
        return snsPk;
    }
}
