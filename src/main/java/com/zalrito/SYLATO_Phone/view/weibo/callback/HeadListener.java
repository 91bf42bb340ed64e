/*
 * Channel-page header actions on top of back and reload: close, a popup anchored to a view with an
 * action URL, post, private message with the given URLs, and subscription change.
 */
package com.zalrito.SYLATO_Phone.view.weibo.callback;

import android.view.View;

/**
 * 微博频道页的头部操作：关闭、频道弹层、发微博、私信和订阅。
 */
public interface HeadListener extends HeadCallback {
    void closeActivity();

    void showPopup(View anchor, String actionUrl);

    void onPostWeibo(String postUrl, String authorUrl, String friendUrl);

    void onPrivateMessage(String postUrl, String friendUrl);

    void onSubscriptionChanged();
}
