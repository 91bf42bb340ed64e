/*
 * Holds a picture or article to forward, on top of the option flags of ShareOptionsBuilder: ids,
 * title, urls, text, a web-picture flag and a local picture path. parse and build mirror each
 * other key for key. Setters return this so a caller can chain them before calling build.
 */
package com.zalrito.SYLATO_Phone.view.share.builder;

import android.os.Bundle;

/**
 * Data for forwarding a picture or an article. ShareLauncher sends this type, isSendPicBuilder, to
 * ForwardShareTask.
 */
public final class SendPicBuilder extends ShareOptionsBuilder {

    private String content;
    private String snsPk, articlePk, mediaPk, contentTitle, webUrl;
    private String shareUrl;
    private String shareContent;
    private boolean isPicFromWeb;
    private String picPath;

    public SendPicBuilder() {
        super(BuilderType.isSendPicBuilder);
    }

    @Override
    public void parse(Bundle bundle) {
        // With a null bundle no field changes, inherited or own.
        if (bundle == null) {
            return;
        }
        // Inherited option flags are parsed first, then this class's ten keys.
        super.parse(bundle);
        this.shareUrl = bundle.getString("shareUrl");
        this.webUrl = bundle.getString("webUrl");
        this.content = bundle.getString("content");
        this.contentTitle = bundle.getString("contentTitle");
        // The explicit false default is the same value getBoolean gives for a missing key.
        this.isPicFromWeb = bundle.getBoolean("isPicFromWeb", false);
        this.shareContent = bundle.getString("share_content");
        this.articlePk = bundle.getString("articlePk");
        // Key names differ from field names here (media_pk, share_content), so renaming a key
        // means changing both parse and build.
        this.mediaPk = bundle.getString("media_pk");
        this.snsPk = bundle.getString("snsPk");
        // picPath has a setter but no getter in this class; consumers read it from the bundle
        // under picPath.
        this.picPath = bundle.getString("picPath");
    }

    @Override
    public Bundle build() {
        // The ten own keys are layered on the bundle returned by ShareOptionsBuilder.build.
        Bundle bundle = super.build();
        bundle.putString("shareUrl", this.shareUrl);
        bundle.putString("articlePk", this.articlePk);
        bundle.putString("media_pk", this.mediaPk);
        bundle.putString("contentTitle", this.contentTitle);
        bundle.putString("webUrl", this.webUrl);
        bundle.putString("content", this.content);
        bundle.putBoolean("isPicFromWeb", this.isPicFromWeb);
        bundle.putString("share_content", this.shareContent);
        bundle.putString("snsPk", this.snsPk);
        bundle.putString("picPath", this.picPath);
        return bundle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Chaining example: new SendPicBuilder().setSnsPk(a).setPicPath(p).build() yields a bundle
     * with snsPk and picPath plus all inherited keys, the rest null or false.
     */
    public SendPicBuilder setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public String getContent() {
        return content;
    }

    public String getSnsPk() {
        return snsPk;
    }

    public SendPicBuilder setSnsPk(String snsPk) {
        this.snsPk = snsPk;
        return this;
    }

    public String getArticlePk() {
        return articlePk;
    }

    public SendPicBuilder setArticlePk(String articlePk) {
        this.articlePk = articlePk;
        return this;
    }

    public String getMediaPk() {
        return mediaPk;
    }

    public SendPicBuilder setMediaPk(String mediaPk) {
        this.mediaPk = mediaPk;
        return this;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public SendPicBuilder setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public SendPicBuilder setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public boolean isPicFromWeb() {
        return isPicFromWeb;
    }

    public SendPicBuilder setPicFromWeb(boolean isPicFromWeb) {
        this.isPicFromWeb = isPicFromWeb;
        return this;
    }

    public String getShareContent() {
        return shareContent;
    }

    public SendPicBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public SendPicBuilder setShareContent(String shareContent) {
        this.shareContent = shareContent;
        return this;
    }

    public SendPicBuilder setPicPath(String picPath) {
        this.picPath = picPath;
        return this;
    }
}
