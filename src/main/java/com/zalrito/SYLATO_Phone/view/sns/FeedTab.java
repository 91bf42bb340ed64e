/*
 * The ordinals index the bottom bar's titles and views, so the order matters.
 */
package com.zalrito.SYLATO_Phone.view.sns;

/**
 * 社交首页底部的三个标签：好友动态、好友、我的动态。
 */
public enum FeedTab {
    isHome, isFriend, isMyFeed
}
