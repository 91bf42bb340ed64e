/*
 * Wraps an activity's content in a FrameLayout that watches for a drag from the left edge, moves
 * the content with the finger, and on release animates it off screen or back. attachToActivity
 * must run before onPostCreate, which does the reparenting. When the slide-out ends, a
 * SwipeBackCallback2 decides what happens if one is set; otherwise the activity is finished.
 */
package com.sylato.support.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a layer between the window's decor view and its content. A horizontal drag that starts at
 * the left edge moves the content to the right; released past a third of the width (or flung) it
 * closes the activity, else it slides back.
 */
public class SwipeBackPresentImpl implements SwipeBackPresent {
    /**
     * A release closes the page only if the drag passed this part of the width; on a 1080 px
     * layout that is 360 px.
     */
    private static final float THRESHOLD = 1 / 3f;

    private Activity activity;
    private SwipeLayout layout;
    /**
     * Cleared for SwipeBackPage activities and read on every intercepted event, so a change
     * applies from the next event on.
     */
    private boolean enable = true;
    /**
     * 5 percent of a 1080 px width is 54 px; the zone is never narrower than the touch slop.
     */
    private float edgePercent = 0.05f;
    private final List<SwipeBackListener> listeners = new ArrayList<>();
    private SwipeBackCallback2 callback;

    @Override
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        this.layout = new SwipeLayout(activity);
        if (activity instanceof SwipeBackPage) {
            enable = false;
        }
    }

    @Override
    public void onPostCreate() {
        // Returns when not attached, or when the layer already has a parent, so a second call does
        // not wrap the content twice.
        if (activity == null || layout.getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return;
        }
        // The content is detached first because a view can have only one parent; the decor then
        // holds the layer, so touches on the content pass through it.
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout.addView(content);
        decor.addView(layout);
        if (activity instanceof SwipeBackable) {
            SwipeBackUtils.enableSwipeBack(activity);
        }
    }

    @Override
    public void onDestroy() {
        // Also clears the callback's link back to this object, so a later onSwipeBack on it cannot
        // finish anything.
        listeners.clear();
        if (callback != null) {
            callback.present = null;
        }
        callback = null;
        activity = null;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void setEdgeSizePercent(float percent) {
        this.edgePercent = percent;
    }

    @Override
    public void setSwipeBackListener(SwipeBackListener listener) {
        // This drops a callback set earlier from the listeners; the callback stays set but no
        // longer receives swipe events.
        listeners.clear();
        addSwipeListener(listener);
    }

    @Override
    public void addSwipeListener(SwipeBackListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void setSwipeBackCallback(SwipeBackCallback2 callback) {
        // The old callback is unlinked in both directions before the new one is registered.
        if (this.callback != null) {
            listeners.remove(this.callback);
            this.callback.present = null;
        }
        this.callback = callback;
        if (callback != null) {
            callback.present = this;
            addSwipeListener(callback);
        }
    }

    /**
     * Calls are ignored once the activity is finishing; the zero transition avoids a second exit
     * animation after the slide.
     */
    void finishActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    private void dispatchState(int state) {
        // Iterates over a copy so that a listener may add or remove listeners while it is being
        // called.
        for (SwipeBackListener l : new ArrayList<>(listeners)) {
            l.onSwipeStateChanged(state);
        }
    }

    private void dispatchOffset(int offset, int width) {
        for (SwipeBackListener l : new ArrayList<>(listeners)) {
            l.onSwipeOffsetChanged(offset);
            // Progress is offset divided by width, with a zero width giving 0; for example, 360 px
            // of 1080 px gives about 0.33.
            l.onSwipeProgress(width == 0 ? 0 : offset / (float) width, offset);
        }
    }

    private void swipedBack() {
        for (SwipeBackListener l : new ArrayList<>(listeners)) {
            l.onSwipeBack();
        }
        if (callback != null) {
            // With a callback set, closing is left to it; its default calls finishActivity.
            callback.onSwipeBack(SwipeBackListener.STATE_SETTLING);
        } else {
            finishActivity();
        }
    }

    private class SwipeLayout extends FrameLayout {
        private final int touchSlop;
        private final int minFling;
        private float downX;
        private float downY;
        private boolean tracking;
        private boolean dragging;
        private boolean overThreshold;
        private android.view.VelocityTracker velocity;

        SwipeLayout(Context context) {
            super(context);
            ViewConfiguration config = ViewConfiguration.get(context);
            touchSlop = config.getScaledTouchSlop();
            // Eight times the minimum fling speed, so only a fast flick closes the page before the
            // threshold is reached.
            minFling = config.getScaledMinimumFlingVelocity() * 8;
        }

        private View content() {
            return getChildCount() > 0 ? getChildAt(0) : null;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!enable || content() == null) {
                return super.onInterceptTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // The down point counts if it lies within the edge width or the touch slop,
                    // whichever is larger.
                    tracking = downX <= Math.max(getWidth() * edgePercent, touchSlop);
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    // Takes over only after a rightward move that exceeds the slop and is larger
                    // than the vertical move, so vertical scrolling keeps working.
                    if (tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        startDrag();
                        return true;
                    }
                    break;
                default:
                    // Any other action, including up, cancel or a second pointer, ends tracking
                    // for this gesture.
                    tracking = false;
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }

        private void startDrag() {
            dragging = true;
            overThreshold = false;
            velocity = android.view.VelocityTracker.obtain();
            getParent().requestDisallowInterceptTouchEvent(true);
            // The window turns translucent when the drag starts, so the page below shows as the
            // content slides.
            SwipeBackUtils.enableSwipeBack(activity);
            dispatchState(SwipeBackListener.STATE_DRAGGING);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            View content = content();
            if (!dragging || content == null) {
                return super.onTouchEvent(ev);
            }
            velocity.addMovement(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Measured from the down point and clamped at 0, so a drag to the left of that
                    // point does not move the content.
                    int offset = (int) Math.max(0, ev.getX() - downX);
                    content.setTranslationX(offset);
                    dispatchOffset(offset, getWidth());
                    boolean over = offset > getWidth() * THRESHOLD;
                    // Fires only on the move that crosses the line, and fires again on each later
                    // crossing after moving back.
                    if (over && !overThreshold) {
                        for (SwipeBackListener l : new ArrayList<>(listeners)) {
                            l.onSwipeOverThreshold();
                        }
                    }
                    overThreshold = over;
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    velocity.computeCurrentVelocity(1000);
                    // A cancel always slides back. An up closes the page if the drag was past the
                    // threshold or the rightward speed, in pixels per second, exceeds minFling.
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (overThreshold || velocity.getXVelocity() > minFling);
                    velocity.recycle();
                    dragging = false;
                    tracking = false;
                    release(content, close);
                    return true;
                default:
                    return true;
            }
        }

        private void release(final View content, final boolean close) {
            dispatchState(SwipeBackListener.STATE_SETTLING);
            float target = close ? getWidth() : 0;
            content.animate().translationX(target).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    dispatchOffset((int) content.getTranslationX(), getWidth());
                    dispatchState(SwipeBackListener.STATE_IDLE);
                    if (close) {
                        swipedBack();
                        // If the page was kept rather than finished, the content is moved back to
                        // 0 so that it is visible again.
                        if (activity != null && !activity.isFinishing()) {
                            content.setTranslationX(0);
                        }
                    }
                }
            }).start();
        }
    }
}
