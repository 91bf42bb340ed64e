/*
 * Reports a share outcome as the share item used and a success flag. Both are private, set once in
 * the constructor, and read only through getters.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;

public class ShareResultEvent {
    private ShareItem shareChannel;//分享渠道
    private boolean success;//分享结果：true表示分享成功，false表示分享失败

    public ShareResultEvent(ShareItem mChannel,boolean mSuccess) {
        this.shareChannel = mChannel;
        this.success = mSuccess;
    }

    public ShareItem getShareChannel() {
        return shareChannel;
    }

    public boolean getSuccess() {
        return success;
    }
}
