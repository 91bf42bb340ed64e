// Stand-in for Sina Weibo SDK 4.x's com.sina.weibo.sdk.share.WbShareCallback.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
