/*
 * Lets implementers write only onPullToRefresh: onRefresh forwards to it, and onLoadMore does
 * nothing.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

/**
 * 私信对话列表下拉到顶，加载更早的消息。MyRefreshListView 的下拉刷新即是这一动作；对话列表没有上拉加载。
 */
public interface OnPullRefreshListener extends OnRefreshListener {
    void onPullToRefresh();

    @Override
    default void onRefresh() {
        onPullToRefresh();
    }

    @Override
    default void onLoadMore() {
    }
}
