/*
 * Forwards to one view any gesture that begins inside a rectangle of its parent. While the gesture
 * moves, it is given slack of one touch slop around that rectangle. pressedInside records whether
 * the current gesture began inside the rectangle; only such gestures are passed on. Each forwarded
 * event is moved to the view's centre, or to a point outside the view once the pointer leaves the
 * enlarged area, so the view either keeps the press or drops it.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 扩大点击范围，从而接收超出View本身范围的点击事件
 */
public class ExpandedTouchDelegate extends TouchDelegate {

    private Rect touchArea;
    private Rect expandedArea;
    private View delegateView;
    private int touchSlop;
    private boolean pressedInside;

    public ExpandedTouchDelegate(Rect touchArea, View delegateView) {
        super(touchArea, delegateView);
        this.touchArea = touchArea;
        this.touchSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
        this.expandedArea = new Rect(touchArea);
        // A negative inset grows the rectangle. With a slop of 8, (10,10,50,50) becomes
        // (2,2,58,58).
        this.expandedArea.inset(-touchSlop, -touchSlop);
        this.delegateView = delegateView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getActionMasked();
        boolean forward = true;
        boolean hit = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN decides whether this gesture belongs to the delegate view.
                pressedInside = touchArea.contains(x, y);
                hit = pressedInside;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel is forwarded only for a gesture that was captured, then the state is
                // reset for the next gesture.
                hit = pressedInside;
                pressedInside = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                hit = pressedInside;
                if(hit) {
                    forward = expandedArea.contains(x, y);
                }
                break;
        }

        if(hit) {
            View child = delegateView;
            if(forward) {
                event.setLocation(child.getWidth() / 2, child.getHeight() / 2);
            } else {
                // A point beyond the view's top-left corner by twice the slop lies outside the
                // view, so the view stops treating the pointer as pressed.
                event.setLocation(-(touchSlop * 2), -(touchSlop * 2));
            }

            return child.dispatchTouchEvent(event);
        }

        // Gestures that did not start inside touchArea are not consumed, so the parent handles
        // them normally.
        return false;
    }
}
