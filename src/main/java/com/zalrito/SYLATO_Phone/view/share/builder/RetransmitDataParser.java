package com.zalrito.SYLATO_Phone.view.share.builder;

import android.os.Bundle;

/**
 * Reads, for RetransmissionActivity, the bundle that ShareUtils builds with TransmissionWeiboBuilder
 * when an article, link, post or picture is shared to an account other than Sina Weibo: the modes
 * come from what is shared, the texts and picture from the shared item, and the toolbar title, the
 * "@" list url and the account pk from the account.
 */
public class RetransmitDataParser {
    private final TransmissionWeiboBuilder params = new TransmissionWeiboBuilder();

    public void parse(Bundle bundle) {
        params.parse(bundle);
    }

    /** An article, forwarded with its title and link. */
    public boolean isRepostMode() {
        return params.isShareArticle();
    }

    /** A link from inside the app. */
    public boolean isFromInner() {
        return params.isTransmission();
    }

    /** A post of the community, forwarded with a comment. */
    public boolean isCommentMode() {
        return params.isSharePost();
    }

    /** A picture, shown and sent with the text. */
    public boolean isPlainShare() {
        return params.hasPicture();
    }

    /** The account takes the title and link only, without the user's words. */
    public boolean isShareOnly() {
        return !params.isNeedShareContent();
    }

    /** The account takes a capture of the page along with the original. */
    public boolean isForwardOriginal() {
        return params.getCaptureFlag();
    }

    /** The server fetches the picture itself, so none is attached here. */
    public boolean isAnonymous() {
        return params.isUploadByServer();
    }

    public boolean showTitle() {
        return params.isNeedShareContent();
    }

    /** The account's name, shown as the toolbar title. */
    public String getPicUrl() {
        return params.getSnsTitle();
    }

    /** The url of the account's "@" friend list. */
    public String getShareUrl() {
        return params.getAtUrl();
    }

    /** The account pk, which the "@" friend list is fetched with. */
    public String getShareTitle() {
        return params.getSnsPk();
    }

    public String getShareContent() {
        return params.getShareContent();
    }

    public String getOriginalText() {
        return params.getWebUrl();
    }

    public String getRetweetText() {
        return params.getContentTitle();
    }

    public String getOriginalImage() {
        return params.getPicPath();
    }
}
