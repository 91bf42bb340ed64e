/*
 * Reports a share menu pick as the chosen share item and the origin it came from. Both are final
 * and set once in the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;

public class ShareMenuItemClickEvent {
    public final ShareItem shareChannel;
    public final ShareSource shareSource;

    public ShareMenuItemClickEvent(ShareItem shareChannel, ShareSource shareSource) {
        this.shareChannel = shareChannel;
        this.shareSource = shareSource;
    }

    /**
     * Fifteen origins, starting with none. Appending new values keeps existing ordinals stable,
     * whereas inserting or reordering values shifts the ordinal of every later one.
     */
    public enum  ShareSource{
        none,
        fromGroupPostFragment,
        fromPostLabelListActivity,
        fromCoverActivity,
        fromLiveActivity,
        fromWeekendActivity,
        fromSettingShare,
        fromPhotoShare,
        commentShare,
        fromMinusScreen,
        fromFeature,
        fromWebActivity,
        fromScreenShotActivity,
        fromWebViewLongClick,
        fromFlockShare,
    }
}
