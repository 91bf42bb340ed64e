/*
 * OnPullRefreshListener supplies default implementations of both methods for the conversation
 * list.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

/**
 * 下拉刷新和上拉加载更多。
 */
public interface OnRefreshListener {
    void onRefresh();

    void onLoadMore();
}
