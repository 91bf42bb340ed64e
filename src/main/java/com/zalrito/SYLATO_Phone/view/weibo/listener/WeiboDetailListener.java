/*
 * Lets a page decide how to open a link tapped inside weibo body text.
 */
package com.zalrito.SYLATO_Phone.view.weibo.listener;

/**
 * 微博正文里的链接被点击。
 */
public interface WeiboDetailListener {
    void onLinkClick(String url);
}
