/*
 * Lets a channel page ask one of its list views to load its first page again.
 */
package com.zalrito.SYLATO_Phone.view.weibo.callback;

/**
 * 频道页里的列表视图：重新加载第一页。
 */
public interface WeiboViewListener {
    void reloadData();
}
