/*
 * Base for the share builders that also carry option values: a set of boolean transmit flags, a
 * capture flag, a friend url, a title under shareWindowTitle and the biaoqing flag. parse and
 * build extend ShareParamsBase's versions and call super first, so base fields are handled before
 * these keys. SendInviteBuilder, SendPicBuilder and TransmissionWeiboBuilder subclass it and pass
 * their own BuilderType through the constructor.
 */
package com.zalrito.SYLATO_Phone.view.share.builder;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;

public class ShareOptionsBuilder extends ShareParamsBase {

    /**
     * Each flag is false both when never set and when its key is absent from a parsed bundle.
     */
    private boolean isTransmitPic;
    private boolean isTransmitArticle;
    private boolean isTransmitFeature;
    private boolean isTransmitCover;
    private boolean isTransmitPost;
    private boolean isTransmitInvite;
    private boolean isSupportCapture;
    private boolean isTransmitWeb;
    private boolean biaoqing;
    private String friendUrl;
    private String shareWindowTitle;

    /**
     * Not abstract: the caller chooses the BuilderType, which is passed straight up to
     * ShareParamsBase.
     */
    public ShareOptionsBuilder(BuilderType builderType) {
        super(builderType);
    }

    @Override
    public void parse(Bundle bundle) {
        // A null bundle returns before super.parse, so neither base nor option fields change.
        if (bundle == null) {
            return;
        }
        super.parse(bundle);

        this.isTransmitPic = bundle.getBoolean("isTransmitPic", false);
        this.isTransmitArticle = bundle.getBoolean("isTransmitArticle", false);
        // The stored key is spelled isTransmitCOver, and build writes the same spelling; a bundle
        // made elsewhere with isTransmitCover would read as false here.
        this.isTransmitCover = bundle.getBoolean("isTransmitCOver", false);
        this.isTransmitFeature = bundle.getBoolean("isTransmitFeature", false);
        this.isTransmitInvite = bundle.getBoolean("isTransmitInvite", false);
        this.isTransmitPost = bundle.getBoolean("isTransmitPost", false);
        this.isTransmitWeb = bundle.getBoolean("isTransmitWeb", false);
        // Likewise isSurpportCapture is the stored key for isSupportCapture; keep that spelling in
        // both methods.
        this.isSupportCapture = bundle.getBoolean("isSurpportCapture", false);
        // String values read as null when their key is absent.
        this.shareWindowTitle = bundle.getString("shareWindowTitle");

        this.friendUrl = bundle.getString("friendUrl");
        this.biaoqing = bundle.getBoolean("biaoqing", false);
    }

    @Override
    public Bundle build() {
        // Base keys go first, and every flag below is written even when false, so parsing this
        // bundle restores the exact values.
        Bundle bundle = super.build();
        bundle.putBoolean("isTransmitPic", this.isTransmitPic);
        bundle.putBoolean("isTransmitArticle", this.isTransmitArticle);
        bundle.putBoolean("isTransmitCOver", this.isTransmitCover);
        bundle.putBoolean("isTransmitFeature", this.isTransmitFeature);
        bundle.putBoolean("isTransmitInvite", this.isTransmitInvite);
        bundle.putBoolean("isTransmitPost", this.isTransmitPost);
        bundle.putBoolean("isTransmitWeb", this.isTransmitWeb);
        bundle.putBoolean("isSurpportCapture", this.isSupportCapture);
        bundle.putString("shareWindowTitle", this.shareWindowTitle);

        bundle.putString("friendUrl", this.friendUrl);
        bundle.putBoolean("biaoqing", this.biaoqing);
        return bundle;
    }

    public String getFriendUrl() {
        return friendUrl;
    }

    public ShareOptionsBuilder setFriendUrl(String friendUrl) {
        this.friendUrl = friendUrl;
        return this;
    }

    public boolean isTransmitPost() {
        return isTransmitPost;
    }

    public ShareOptionsBuilder setTransmitPost(boolean isTransmitPost) {
        this.isTransmitPost = isTransmitPost;
        return this;
    }

    public boolean isTransmitWeb() {
        return isTransmitWeb;
    }

    public ShareOptionsBuilder setTransmitWeb(boolean isTransmitWeb) {
        this.isTransmitWeb = isTransmitWeb;
        return this;
    }

    public boolean isTransmitArticle() {
        return isTransmitArticle;
    }

    public ShareOptionsBuilder setTransmitArticle(boolean isTransmitArticle) {
        this.isTransmitArticle = isTransmitArticle;
        return this;
    }

    public boolean isTransmitCover() {
        return isTransmitCover;
    }

    /**
     * Returns void, so unlike the other setters it ends a call chain.
     */
    public void setTransmitCover(boolean isTransmitCover) {
        this.isTransmitCover = isTransmitCover;
    }

    public boolean isTransmitFeature() {
        return isTransmitFeature;
    }

    public ShareOptionsBuilder setTransmitFeature(boolean isTransmitFeature) {
        this.isTransmitFeature = isTransmitFeature;
        return this;
    }

    public boolean isTransmitPic() {
        return isTransmitPic;
    }

    public ShareOptionsBuilder setTransmitPic(boolean isTransmitPic) {
        this.isTransmitPic = isTransmitPic;
        return this;
    }

    public boolean isTransmitInvite() {
        return isTransmitInvite;
    }

    public ShareOptionsBuilder setTransmitInvite(boolean isTransmitInvite) {
        this.isTransmitInvite = isTransmitInvite;
        return this;
    }

    public boolean isSupportCapture() {
        return isSupportCapture;
    }

    /**
     * TransmissionWeiboBuilder overrides this to return its own type.
     */
    public ShareOptionsBuilder setSupportCapture(boolean isSupportCapture) {
        this.isSupportCapture = isSupportCapture;
        return this;
    }

    public boolean isBiaoqing() {
        return biaoqing;
    }

    /**
     * The flag travels under the key biaoqing in both parse and build.
     */
    public ShareOptionsBuilder setBiaoqing(boolean biaoqing) {
        this.biaoqing = biaoqing;
        return this;
    }

    public String getShareWindowTitle() {
        return shareWindowTitle;
    }

    public ShareOptionsBuilder setShareWindowTitle(String shareWindowTitle) {
        this.shareWindowTitle = shareWindowTitle;
        return this;
    }

}
