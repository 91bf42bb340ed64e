/*
 * Wraps a ListView scroll listener. It forwards each event to the listener it replaced and also
 * works out, from the first visible child's position, how far and in which direction the list
 * moved. The constructor installs the wrapper on the list. Each onScroll compares the current
 * first row and its top with the values saved last time, then reports the result through
 * ScrollCallback.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ArticleScrollListener implements AbsListView.OnScrollListener {

    private int lastFirstVisible;
    private int lastTop;
    private int lastItemHeight;
    /**
     * The offset reported to the callback: it sums moves within one row and resets to the row's
     * top when the first row changes.
     */
    private int accumulatedOffset;

    private AbsListView.OnScrollListener wrappedListener;
    private ScrollCallback scrollCallback;

    /**
     * 滚动回调，方法默认为空实现。
     */
    public static class ScrollCallback {
        /**
         * Both methods are empty, so a subclass overrides only what it needs.
         */
        public void onScrollUpDownChanged(int firstVisibleItem, int lastVisibleItem,
                                          int scrollOffset, boolean isScrollingDown, int itemHeight) {
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    /**
     * Registers itself on listView, replacing any listener already set; that listener must be
     * passed here so it still receives events.
     */
    public ArticleScrollListener(ListView listView, AbsListView.OnScrollListener listener) {
        wrappedListener = listener;
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 透传给外部的 OnScrollListener
        if (wrappedListener != null) {
            wrappedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        View firstView = view.getChildAt(0);
        // With no child there is nothing to measure, and the saved state stays as it was.
        if (firstView == null) return;

        int top = firstView.getTop();
        int height = firstView.getHeight();
        int scrollOffset;
        int skippedTop;
        // Same first row: lastTop -10 and top -40 give an offset of 30.
        if (lastFirstVisible == firstVisibleItem) {
            scrollOffset = lastTop - top;
            skippedTop = 0;
        } else if (firstVisibleItem > lastFirstVisible) {
            // Forward jump: rows skipped between the two are taken to be as tall as the current
            // first row. With last row 2, row 4, height 100, lastItemHeight 120, lastTop -50 and
            // top -20, the offset is 100*1 + 120 - 50 + 20 = 190.
            skippedTop = firstVisibleItem - lastFirstVisible - 1;
            scrollOffset = height * skippedTop + lastItemHeight + lastTop - top;
        } else {
            skippedTop = lastFirstVisible - firstVisibleItem - 1;
            // Backward jump: with last row 4, row 3, height 100, lastTop -5 and top -90, the
            // offset is -5 - (100 - 90) = -15.
            scrollOffset = -height * skippedTop + lastTop - (height + top);
        }
        // True when the content moved up since the last call; it is passed on
        // as isScrollingDown.
        boolean containTop = scrollOffset > 0;

        // 处理滑动偏移量
        if (lastFirstVisible == firstVisibleItem) {
            accumulatedOffset += -scrollOffset;
        } else {
            // A new first row resets the running offset to that row's top.
            accumulatedOffset = top;
        }

        // 通知回调
        if (scrollCallback != null) {
            scrollCallback.onScrollUpDownChanged(
                    firstVisibleItem, firstVisibleItem + visibleItemCount - 1,
                    accumulatedOffset, containTop, firstView.getMeasuredHeight());
        }

        // 保存状态用于下一次计算
        lastFirstVisible = firstVisibleItem;
        lastTop = top;
        lastItemHeight = firstView.getHeight();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (wrappedListener != null) {
            wrappedListener.onScrollStateChanged(view, scrollState);
        }
        if (scrollCallback != null) {
            scrollCallback.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 设置新的滚动回调
     */
    public void setScrollCallback(ScrollCallback callback) {
        this.scrollCallback = callback;
    }
}
