/*
 * A FrameLayout that passes its touch events, window attach and detach, focus changes and window
 * visibility changes to one optional ViewStatusListener. It records its attach state so a listener
 * set later is told the current state at once. Touch events reach the listener before normal
 * dispatch, and the listener cannot consume them.
 */
package com.zalrito.SYLATO_Phone.view.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import adstatus.ViewStatusListener;

/**
 * 功能: 广告呈现
 */
public class ZKRNativeAdContainer extends FrameLayout{

    /**
     * INIT means the view has been neither attached nor detached yet; a listener set in this state
     * is told nothing.
     */
    private enum WindowState{
        INIT,
        ATTACHED,
        DETACHED
    }

    public ZKRNativeAdContainer(Context context) {
        super(context);
    }

    public ZKRNativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZKRNativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private WindowState windowState = WindowState.INIT;

    private ViewStatusListener statusListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(statusListener != null){
            statusListener.onTouchEvent(ev);
        }

        // The listener's handling does not change the dispatch result, which comes from
        // FrameLayout alone.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The state is recorded before notifying, so a listener set during the callback is
        // replayed the new state.
        windowState = WindowState.ATTACHED;
        if(statusListener != null){
            statusListener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowState = WindowState.DETACHED;
        if(statusListener != null){
            statusListener.onDetached();
        }
    }

    public void setViewStatusListener(ViewStatusListener statusListener){
        // Replaces any earlier listener, so only one is kept; passing null simply clears it.
        this.statusListener = statusListener;
        if(this.statusListener != null){
            // Replays the current attach state, e.g. a listener set while attached gets onAttached
            // immediately.
            switch (windowState){
                case ATTACHED:
                    this.statusListener.onAttached();
                    break;
                case DETACHED:
                    this.statusListener.onDetached();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if( statusListener != null ){
            statusListener.onWindowFocusChanged(hasWindowFocus);
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(statusListener != null){
            statusListener.onWindowVisibilityChanged(visibility);
        }
    }
}
