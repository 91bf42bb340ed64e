/*
 * A ListView that hands mostly sideways drags to its children. It remembers where each touch went
 * down, and it declines to intercept any move that has gone farther sideways than vertically from
 * that point. All other events get the ListView's usual interception decision.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 横向滑动时不拦截触摸事件的列表
 */
public class LiveCustomListView extends ListView {
    /**
     * Point of the last ACTION_DOWN; each MOVE is measured against it.
     */
    private float downX;
    private float downY;

    public LiveCustomListView(Context context) {
        super(context);
    }

    public LiveCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float offsetX = Math.abs(downX - moveX);
                float offsetY = Math.abs(downY - moveY);
                // Example: down at (10,10) and move to (40,20) gives 30 > 10, so the list stays
                // out. A tie goes to ListView.
                if (offsetX > offsetY) { // X轴滑动距离大于Y轴
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);

    }
}
