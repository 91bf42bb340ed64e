package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The frame of the easter-egg ad popup: every touch is shown to the touch interceptor first; a
 * swipe-hold ad keeps the gesture to itself, so the page under it does not scroll.
 */
public class EggsFrameLayout extends FrameLayout {
    private OnTouchListener touchInterceptor;
    private boolean swipeHold;

    public EggsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchInterceptor(OnTouchListener touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    public void setSwipeHold(boolean swipeHold) {
        this.swipeHold = swipeHold;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeHold && ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (touchInterceptor != null && touchInterceptor.onTouch(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The popup is gone: no more touches are handed on and the ad picture is let go. */
    public void release() {
        touchInterceptor = null;
        setTag(null);
        setBackground(null);
    }
}
