/*
 * Carries the data for a share action and converts it to and from a Bundle under fixed keys.
 * readFromBundle and toBundle use the same twelve keys, so a bundle written by one is read back
 * field for field by the other. Setters return this so that values can be chained.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.os.Bundle;

public class ShareParams {
    private String topicPk;
    private String title;
    private String timeline;
    private String content;
    private String shareUrl;
    private String iconUrl;
    private String channelPk;
    private String wechatAppId;
    private String wechatAppPath;
    private String wechatAppThumb;
    /**
     * Both flags default to false until they are set or read from a bundle.
     */
    private boolean showPoster = false;
    private boolean shareWap = false;

    public void readFromBundle(Bundle args){
        // Every field is overwritten, whatever was set before: a missing string key leaves it null
        // and a missing boolean key leaves it false. args must be non-null.
        this.topicPk = args.getString("topic_pk");
        this.title = args.getString("title");
        this.timeline  = args.getString("timeline");
        this.content = args.getString("content");
        this.shareUrl = args.getString("shareurl");
        this.iconUrl = args.getString("iconurl");
        this.channelPk = args.getString("channel_pk");

        // The mini program fields use the long KEY_PARAMS_ names as keys, unlike the short keys
        // above. Callers that fill the bundle by hand must use the same strings.
        this.wechatAppId = args.getString("KEY_PARAMS_WECHAT_APP_ID");
        this.wechatAppPath = args.getString("KEY_PARAMS_WECHAT_APP_PATH");
        this.wechatAppThumb = args.getString("KEY_PARAMS_WECHAT_APP_THUMB");
        this.showPoster = args.getBoolean("KEY_PARAMS_SHOW_POSTER");
        this.shareWap = args.getBoolean("KEY_PARAMS_SHARE_WAP");

    }

    public Bundle toBundle(){
        // A fresh Bundle is built on each call, so later changes to this object do not alter a
        // bundle already returned.
        Bundle bundle = new Bundle();
        bundle.putString("topic_pk",this.topicPk);
        bundle.putString("title",this.title);
        bundle.putString("timeline",this.timeline);
        bundle.putString("content",this.content);
        bundle.putString("shareurl",this.shareUrl);
        bundle.putString("iconurl",this.iconUrl);
        bundle.putString("channel_pk",this.channelPk);

        bundle.putString("KEY_PARAMS_WECHAT_APP_ID",this.wechatAppId);
        bundle.putString("KEY_PARAMS_WECHAT_APP_PATH",this.wechatAppPath);
        bundle.putString("KEY_PARAMS_WECHAT_APP_THUMB",this.wechatAppThumb);
        bundle.putBoolean("KEY_PARAMS_SHOW_POSTER",this.showPoster);
        bundle.putBoolean("KEY_PARAMS_SHARE_WAP",this.shareWap);

        return  bundle;
    }

    public String getTopicPk() {
        return topicPk;
    }

    /**
     * Chaining example: new ShareParams().setTitle(t).setShareUrl(u).toBundle().
     */
    public ShareParams setTopicPk(String topicPk) {
        this.topicPk = topicPk;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ShareParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTimeline() {
        return timeline;
    }

    public ShareParams setTimeline(String timeline) {
        this.timeline = timeline;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ShareParams setContent(String content) {
        this.content = content;
        return this;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public ShareParams setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ShareParams setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    /**
     * channelPk has no getter; it is read only through toBundle.
     */
    public ShareParams setChannelPk(String channelPk) {
        this.channelPk = channelPk;
        return this;
    }

    /**
     * shareWap and showPoster are plain flags, which toBundle writes under the KEY_PARAMS_ boolean
     * keys.
     */
    public ShareParams setShareWap(boolean shareWap) {
        this.shareWap = shareWap;
        return this;
    }

    public boolean isShareWap() {
        return shareWap;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public ShareParams setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
        return this;
    }

    public String getWechatAppPath() {
        return wechatAppPath;
    }

    public ShareParams setWechatAppPath(String wechatAppPath) {
        this.wechatAppPath = wechatAppPath;
        return this;
    }

    public String getWechatAppThumb() {
        return wechatAppThumb;
    }

    public ShareParams setWechatAppThumb(String wechatAppThumb) {
        this.wechatAppThumb = wechatAppThumb;
        return this;
    }

    public ShareParams setShowPoster(boolean showPoster) {
        this.showPoster = showPoster;
        return this;
    }

    public boolean isShowPoster() {
        return showPoster;
    }
}
