/*
 * A SwipeRefreshLayout that stops taking over a gesture once the gesture turns horizontal.
 * Horizontal swipes can then reach a child such as a pager. When a callback is set,
 * dispatchTouchEvent feeds moves into a VelocityTracker and flags the gesture as horizontal if the
 * callback agrees. onInterceptTouchEvent then declines to intercept until the finger lifts or the
 * gesture is cancelled.
 */
package com.zalrito.SYLATO_Phone.view.local;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class InterceptSwipeRefreshLayout extends SwipeRefreshLayout{
    /**
     * Once set, it stays true for the rest of the gesture even if later moves turn vertical. Only
     * ACTION_UP or ACTION_CANCEL resets it.
     */
    boolean isHorizontalSwipe = false;
    VelocityTracker velocityTracker = null;
    private InterceptCallback listener;

    public InterceptSwipeRefreshLayout(Context context) {
        super(context);
    }

    public InterceptSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(InterceptCallback interceptCallback) {
        listener = interceptCallback;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE :
                    // The units argument of 10 gives velocities in pixels per 10 ms. Only the X
                    // and Y magnitudes are compared, so the scale does not change the outcome.
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(10);
                    // For example, an X velocity of 3 with a Y velocity of 1 marks the swipe
                    // horizontal, but only while listener.intercept() returns true.
                    if(listener.intercept() && Math.abs(velocityTracker.getXVelocity())>Math.abs(velocityTracker.getYVelocity()) ){
                        isHorizontalSwipe = true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // The tracker is obtained on the first down and kept for later gestures. It is
                    // cleared at the end of each gesture so old moves do not skew the next one.
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isHorizontalSwipe = false;
                    if (velocityTracker != null) {
                        velocityTracker.clear();
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets the touch events keep going to the child instead of starting a
        // refresh.
        if (isHorizontalSwipe) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    public interface InterceptCallback{
        boolean intercept();
    }
}
