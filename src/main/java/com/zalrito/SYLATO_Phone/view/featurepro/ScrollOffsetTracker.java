/*
 * Turns ListView scroll callbacks into pixel deltas and a running offset for a
 * ScrollOffsetListener. The constructor installs itself as the list's scroll listener and forwards
 * every callback to the listener passed in, before its own work. onScroll compares the first
 * visible child with the position, top and height remembered from the previous call. reset()
 * clears that memory and the running total.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ScrollOffsetTracker implements AbsListView.OnScrollListener {
    public interface ScrollOffsetListener {
        void onScrolled(int dY, int totalOffset, boolean hasScrolled);
        void onScrollIdle();
    }

    private ScrollOffsetListener listener;
    private AbsListView.OnScrollListener scrollListener;
    private int totalOffset;
    private int firstPosition;
    private int firstTop;
    private int itemHeight;
    private boolean touchScrolling = false;

    public ScrollOffsetTracker(ListView list, AbsListView.OnScrollListener scrollListener){
        this.scrollListener = scrollListener;
        list.setOnScrollListener(this);
    }

    public void setListener(ScrollOffsetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(this.scrollListener != null)
            this.scrollListener.onScrollStateChanged(view, scrollState);

        if (scrollState == SCROLL_STATE_FLING){
            // touchScrolling is set on fling and is cleared only through setTouchScrolling; reset
            // leaves it as is.
            touchScrolling = true;
        }

        if(null != this.listener){
            if(scrollState == SCROLL_STATE_IDLE){
                this.listener.onScrollIdle();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(this.scrollListener != null)
            this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);

        int top = 0;
        View child = view.getChildAt(0);
        if(child == null)
            return;

        top = child.getTop();
        int height = child.getHeight();
        int verticalOffset = 0;
        int itemSpan = 0;
        if(firstPosition == firstVisibleItem){
            verticalOffset = this.firstTop - top;
        }else if(firstVisibleItem > this.firstPosition){
            itemSpan = firstVisibleItem - this.firstPosition - 1;
            // When moving forward, the offset is the rest of the old first item plus any skipped
            // items, each taken at the new child's height. Example: old height 100, old top -90
            // and new top -5 give 100-90+5 = 15, so dY is -15 and totalOffset drops by 15.
            verticalOffset = itemSpan*height + this.itemHeight + this.firstTop-top;
        }else if(firstVisibleItem < this.firstPosition){
            itemSpan = this.firstPosition - firstVisibleItem - 1;
            verticalOffset = -itemSpan*height + this.firstTop - top - height;
        }

        // hasScrolled is true only when at least one whole item was skipped between two callbacks.
        boolean hasScroll = itemSpan > 0;

        this.totalOffset +=-verticalOffset;
        if (this.listener!=null){
            this.listener.onScrolled(-verticalOffset, totalOffset,hasScroll );
        }

        this.firstPosition = firstVisibleItem;
        firstTop = top;
        itemHeight = child.getHeight();
    }

    public void reset(){
        this.totalOffset = 0;
        this.firstPosition = 0;
        this.firstTop = 0;
        this.itemHeight = 0;
    }

    public boolean isTouchScrolling() {
        return touchScrolling;
    }

    public void setTouchScrolling(boolean touchScrolling) {
        this.touchScrolling = touchScrolling;
    }
}
