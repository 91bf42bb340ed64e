/*
 * Text span for a link inside a weibo body. When tapped it hands its fixed URL to a
 * WeiboDetailListener, and the page decides how to open it.
 */
package com.zalrito.SYLATO_Phone.view.weibo.helper;

import android.text.style.ClickableSpan;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.weibo.listener.WeiboDetailListener;

/**
 * 微博正文里的链接文字，点击交给页面打开链接。
 */
public class LinkClickableSpan extends ClickableSpan {
    /**
     * Has to be non-null, since onClick calls it with no check.
     */
    private final WeiboDetailListener listener;
    private final String url;

    public LinkClickableSpan(WeiboDetailListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        listener.onLinkClick(url);
    }
}
