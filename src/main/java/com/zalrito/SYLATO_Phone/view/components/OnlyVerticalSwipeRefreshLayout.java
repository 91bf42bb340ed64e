/*
 * Tracks each gesture's starting x and latches a flag once the finger has moved sideways past the
 * touch slop. From then until the next DOWN, the layout declines to intercept, so children keep
 * horizontal drags and only the movements before the latch reach the refresh logic.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 水平滑动时不拦截事件的SwipeRefreshLayout.
 * 水平移动超过 touch slop 后，事件交给子view处理
 */
public class OnlyVerticalSwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    // 触动slop
    private int mTouchSlop;
    // 上一次起始点的x坐标
    private float mPrevX;

    public OnlyVerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Each new gesture resets the horizontal flag and records its starting x.
        if(action == MotionEvent.ACTION_DOWN) {
            mPrevX = MotionEvent.obtain(ev).getX();
            isHorizontalMove = false;
        } else if(action == MotionEvent.ACTION_MOVE) {
            final float eventX = ev.getX();
            float xDiff = Math.abs(eventX - mPrevX);
            // Example with a slop of 16: a move 10 px from the start still goes to the refresh
            // logic, while a move of 20 px sets the flag. Every later move then returns false,
            // even if the finger comes back within the slop.
            if (!isHorizontalMove && xDiff <= mTouchSlop){
                return super.onInterceptTouchEvent(ev);
            } else {
                isHorizontalMove = true;
            }
            return false; // 水平移动时不拦截，事件交给子view
        }
        // DOWN, UP and other actions still reach super, so the refresh layout keeps its own
        // gesture state.
        return super.onInterceptTouchEvent(ev);
    }

    // 标记是不是水平方向的移动
    private boolean isHorizontalMove;
}
