/*
 * Detects a downward fling at the top of a list and, when offline mode is on, calls
 * ScrollTopListener.onTopReached once the list settles. It must receive both the AbsListView
 * scroll callbacks and GestureDetector fling events, and it forwards scroll callbacks to an
 * optional wrapped listener first. onScroll records the first child's top offset, onFling arms
 * flingEnabled, and an idle state fires the callback when atTop holds.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class FeatureProScrollListener extends GestureDetector.SimpleOnGestureListener implements AbsListView.OnScrollListener {
    private boolean flingEnabled;
    private int scrollCount = 0;
    private boolean atTop = true;
    private int currentTop = -1;
    /**
     * lastTop is set once, from the first onScroll with item 0 visible, and is then the reference
     * offset. The differing starting values keep the fling test false until a second such onScroll
     * fills currentTop.
     */
    private int lastTop = -2;

    public interface ScrollTopListener {
        void onTopReached();
    }

    private Context context;
    private ScrollTopListener topListener;
    private AbsListView.OnScrollListener scrollListener;

    public FeatureProScrollListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        if (scrollState == SCROLL_STATE_IDLE) {
            if (!atTop) {
                // Each idle at the reference offset counts up; two in a row restore atTop.
                // Example: after scrolling away and back, scrollCount goes 1 then 2, atTop becomes
                // true, and the callback below may fire in that same call.
                if (this.currentTop == this.lastTop) {
                    this.scrollCount++;
                } else {
                    this.scrollCount = 0;
                }

                if (this.scrollCount == 2) {
                    this.atTop = true;
                    this.scrollCount = 0;
                }
            }

            if (topListener != null && this.atTop) {
                // flingEnabled is set in onFling, from the offline-mode setting, and cleared once the
                // listener has fired.
                if (flingEnabled) {
                    flingEnabled = false;
                    topListener.onTopReached();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (view.getChildCount() < 1) {
            return;
        }

        if (firstVisibleItem != 0) {
            return;
        }

        View child = view.getChildAt(0);

        if (child == null) {
            return;
        }

        if (this.lastTop < 0) {
            this.lastTop = Math.abs(child.getTop());
        } else {
            this.currentTop = Math.abs(child.getTop());

            if (this.currentTop != this.lastTop) {
                // atTop is cleared only here, while item 0 is visible; currentTop keeps its last
                // value once item 0 scrolls out.
                atTop = false;
            }
        }
        return;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Arms only for a mostly vertical fling with positive velocityY while the first child sits
        // at the reference offset.
        if ((Math.abs(velocityY) > Math.abs(velocityX)) && velocityY > 0 && this.currentTop == this.lastTop) {
            this.flingEnabled = PersonalizeSettings.isOfflineMode(context);
        }

        handleFling(e1, e2, velocityX, velocityY);
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    private void handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handle = SYLATOApplication.isTabletDevice;
    }

    //设置滚动监听
    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setTopListener(ScrollTopListener topListener) {
        this.topListener = topListener;
    }
}
