/*
 * Parameters for sending content to a friend, extending ShareOptionsBuilder so the shared option
 * flags travel in the same bundle. With only getters, values arrive through parse, and build
 * writes them back under the same keys, including the snake_case media_pk and share_content.
 * ShareLauncher maps this type to TwitterShareTask.
 */
package com.zalrito.SYLATO_Phone.view.share.builder;

import android.os.Bundle;

public final class SendInviteBuilder extends ShareOptionsBuilder {

    private String snsPk;
    private String articlePk;
    private String mediaPk;
    private String shareContent;
    private String shareUrl;
    private String webUrl;
    private String contentTitle;
    private String content;
    private boolean isPicFromWeb;

    public SendInviteBuilder() {
        super(BuilderType.isSendInviteBuilder);
    }

    @Override
    public void parse(Bundle bundle) {

        // The null check comes before super.parse, so a null bundle leaves the inherited flags
        // untouched as well.
        if (bundle == null) {
            return;
        }

        // Parent fields are read first; none of the keys below overlap with those
        // ShareOptionsBuilder reads.
        super.parse(bundle);
        this.snsPk = bundle.getString("snsPk");
        this.mediaPk = bundle.getString("media_pk");
        this.articlePk = bundle.getString("articlePk");
        this.content = bundle.getString("content");
        this.shareContent = bundle.getString("share_content");
        // A missing isPicFromWeb key reads as false.
        this.isPicFromWeb = bundle.getBoolean("isPicFromWeb");
        this.contentTitle = bundle.getString("contentTitle");
        this.webUrl = bundle.getString("webUrl");
        this.shareUrl = bundle.getString("shareUrl");

    }

    @Override
    public Bundle build() {
        // super.build collects the base and option keys before these nine are added.
        Bundle bundle = super.build();
        bundle.putString("shareUrl", this.shareUrl);
        bundle.putString("webUrl", this.webUrl);
        bundle.putString("contentTitle", this.contentTitle);
        bundle.putBoolean("isPicFromWeb", this.isPicFromWeb);
        bundle.putString("share_content", this.shareContent);
        bundle.putString("content", this.content);
        bundle.putString("articlePk", this.articlePk);
        bundle.putString("media_pk", this.mediaPk);
        bundle.putString("snsPk", this.snsPk);
        return bundle;
    }

    public String getSnsPk() {
        return snsPk;
    }

    public String getArticlePk() {
        return articlePk;
    }

    public String getMediaPk() {
        return mediaPk;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public boolean isPicFromWeb() {
        return isPicFromWeb;
    }

    public String getContent() {
        return content;
    }
}
