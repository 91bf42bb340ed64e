package com.zalrito.SYLATO_Phone.view.weibo.subviews;

/**
 * 私信对话列表下拉到顶，加载更早的消息。
 */
public interface OnPullRefreshListener {
    void onPullToRefresh();
}
