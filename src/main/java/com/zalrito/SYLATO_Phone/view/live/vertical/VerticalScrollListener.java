/*
 * Reports when a RecyclerView using a LinearLayoutManager settles at its bottom or top edge.
 * Checks run only on scroll state changes, not on every scrolled pixel, and other layout managers
 * are ignored.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class VerticalScrollListener extends RecyclerView.OnScrollListener {
    private ScrollEdgeListener listener;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // No listener means nothing to report; setListener(null) turns callbacks off.
        if (listener == null) {
            return;
        }
        //获取RecyclerView的LayoutManager
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            //首先获取第一个可见的item
            int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
            //获取最后一个可见的 item，其位置等于 item 总数减一说明已经滑动到底部
            int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            //判断是否滚动到底部
            if (lastVisiblePosition == layoutManager.getItemCount() - 1) {
                //滚动到底部
                listener.onScrollToEnd();
            } else if (firstVisiblePosition == 0) {
                //滚动到顶部
                listener.onScrollToTop();
            }
        }
    }

    void setListener(ScrollEdgeListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks fire once per qualifying state change, so they may repeat at the same edge.
     */
    interface ScrollEdgeListener {

        void onScrollToTop();

        void onScrollToEnd();
    }
}
