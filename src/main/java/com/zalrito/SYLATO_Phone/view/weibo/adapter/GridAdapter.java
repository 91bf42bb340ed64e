/*
 * Adds onPageLoaded to WeiboActivityListener, to signal that the channel pages have been built.
 */
package com.zalrito.SYLATO_Phone.view.weibo.adapter;

import com.zalrito.SYLATO_Phone.view.weibo.listener.WeiboActivityListener;

/**
 * 频道页的标签加载结果，以及页面建好之后的通知。
 */
public interface GridAdapter extends WeiboActivityListener {
    void onPageLoaded();
}
