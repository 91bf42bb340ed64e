package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Full-screen frame of an egg (timed) ad popup, R.layout.pop_egg. Every touch is shown to the
 * touch interceptor first. A swipe-hold ad lets touches on the frame through to the page below;
 * any other ad keeps them, so the interceptor sees the whole gesture.
 */
public class EggsFrameLayout extends FrameLayout {
    private View.OnTouchListener touchInterceptor;
    private boolean swipeHold;

    public EggsFrameLayout(Context context) {
        super(context);
    }

    public EggsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchInterceptor(View.OnTouchListener touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    public void setSwipeHold(boolean swipeHold) {
        this.swipeHold = swipeHold;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchInterceptor != null) {
            touchInterceptor.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !swipeHold || super.onTouchEvent(event);
    }

    /**
     * Drops the interceptor and takes the frame off the page.
     */
    public void release() {
        touchInterceptor = null;
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }
}
