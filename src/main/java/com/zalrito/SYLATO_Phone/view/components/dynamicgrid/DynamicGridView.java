package com.zalrito.SYLATO_Phone.view.components.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A grid whose cells the user drags to a new place after a long press; when that finger is
 * lifted the drop listener hears of it, so the new order can be kept.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onDrop();
    }

    private OnDropListener onDropListener;
    private OnScrollListener userScrollListener;
    private long downTime = -1;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The grid keeps its own scroll listener and hands scrolls on to the user's, which so hears
        // only real scrolls and layouts, not the call that sets it.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.userScrollListener = scrollListener;
    }

    public void setOnDropListener(OnDropListener onDropListener) {
        this.onDropListener = onDropListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = event.getEventTime();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && downTime >= 0) {
            // A touch held past the long-press time was a drag, and lifting it is the drop.
            boolean dragged = event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
            downTime = -1;
            if (dragged && onDropListener != null) {
                onDropListener.onDrop();
            }
        }
        return super.onTouchEvent(event);
    }
}
