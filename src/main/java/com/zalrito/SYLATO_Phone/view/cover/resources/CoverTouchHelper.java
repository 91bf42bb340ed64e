/*
 * Turns vertical touch drags on the cover into an offset that can only move upward, then animates
 * the cover either out of view or back to rest. onTouchEvent follows the finger and reports
 * offsets through TouchCallback. On release, the upward fling speed and the distance dragged
 * choose EXPORTING or THROWING, and one reused ValueAnimator drives positionY while this class
 * listens to its frames and its end. Touches are ignored while EXPORTING, and reset detaches the
 * animator, tracker and listener so that no further callbacks arrive.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.cover.BounceInterpolator2;

/**
 * 拖动效果的处理类
 * <p>
 * 高速划出 {@link CoverTouchHelper#startAnimation}  export->out
 * 拖回的效果 {@link CoverTouchHelper#startAnimation}  throw->settle
 */
public class CoverTouchHelper implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * minFlingVelocity comes from ViewConfiguration. maxOffsetY is both the exit distance and,
     * divided by 5, the release threshold.
     */
    private final int minFlingVelocity, maxOffsetY;
    private VelocityTracker velocityTracker;
    private TouchCallback listener;
    private int touchState = TouchState.IDLE;
    private ValueAnimator animator = null;
    /**
     * positionY is 0 at rest and negative when dragged up; reportedPositionY is the last offset
     * sent to the listener.
     */
    private float positionY = 0, lastRawY = 0, reportedPositionY = 0;
    /**
     * Set once a move has been reported. It is the return value of onTouchEvent and is cleared
     * when an animation finishes.
     */
    private boolean dragging = false;

    interface TouchCallback {
        /**
         * 启动页面偏移回调
         * @param positionY 当前页面偏移量
         * @param dragging  是否正在拖动页面
         * @param exitting  页面是否已经退出
         */
        void onPositionChanged(float positionY, boolean dragging, boolean exitting);

        /**
         * 启动页面已经释放，手指已经不在触摸页面
         */
        void onRelease();
    }

    CoverTouchHelper(TouchCallback listener, int maxOffsetY) {
        this.maxOffsetY = maxOffsetY;
        this.listener = listener;
        Context context = SYLATOApplication.getInstance();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        CoverResourceLoader.log("CoverTouchHelper maxOffsetY: " + maxOffsetY);
    }

    boolean onTouchEvent(MotionEvent event) {
        // Returns false without tracking while the cover is leaving, so a running exit cannot be
        // interrupted.
        if (TouchState.EXPORTING == touchState || null == event) {
            return false;
        }
        final float currentY = event.getRawY();
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a running animation; the cancel callback runs finishState,
                // which sets the state back to IDLE.
                if (null != animator) {
                    animator.cancel();
                }
                lastRawY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = currentY - lastRawY;
                // A move is applied only if the offset stays at or below 0, so the cover cannot be
                // dragged below rest. For example, at -10 a move of +15 would give 5 and is
                // dropped whole.
                if (positionY + deltaY <= 0) {
                    positionY += deltaY;
                }
                lastRawY = currentY;
                if (notifyPositionChanged()) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                /**
                 * 不同手势的的速度少包括x和y轴的
                 * 所以这里只需要计算y轴的速度就可以
                 */
                VelocityTracker tracker = velocityTracker;
                // Units of 1000 give pixels per second; upward motion is negative.
                tracker.computeCurrentVelocity(1000);
                final float flingVelocity = tracker.getYVelocity();
                CoverResourceLoader.log("$$$$$$$$$$$$$--> yVelocity: " + flingVelocity + " minFlingVelocity: " + minFlingVelocity + " mPositionY: " + positionY + " -mMaxOffsetY / 5: " + -maxOffsetY / 5);
                // Example with maxOffsetY 1000: a fast upward fling exits whatever the distance.
                // Otherwise a release at -150 is above the -200 threshold and bounces back, while
                // a release at -250 exits.
                if (flingVelocity < -minFlingVelocity) {
                    touchState = TouchState.EXPORTING;
                } else if (positionY >= -maxOffsetY / 5f) {
                    touchState = TouchState.THROWING;
                } else {
                    touchState = TouchState.EXPORTING;
                }
                startAnimation();
                // onRelease fires only for a drag that bounces back; an exit is reported by
                // finishState when its animation ends.
                if ((TouchState.EXPORTING != touchState) && (null != listener) && dragging) {
                    listener.onRelease();
                }
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return dragging;
    }

    void reset() {
        if (null != animator) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        if (null != velocityTracker) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
        listener = null;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (null == animation) {
            return;
        }
        Object value = animation.getAnimatedValue();
        if (value instanceof Float) {
            positionY = (Float) value;
            notifyPositionChanged();
        }
    }

    private boolean notifyPositionChanged() {
        // Changes under 2 pixels from the last reported value are not sent; true is returned only
        // when a listener received the new offset.
        if ((reportedPositionY != positionY) && !(Math.abs(reportedPositionY - positionY) < 2)) {
            reportedPositionY = positionY;
            if (null != listener) {
                // dragging is always passed as true here, for finger moves and animation frames
                // alike.
                listener.onPositionChanged(positionY, true, false);
                return true;
            }
        }
        return false;
    }

    private void trackVelocity(@NonNull MotionEvent event) {
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (null != velocityTracker) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The animator is built on first use and then reused, with its values, duration and
     * interpolator reset for each state. An exit runs 350 ms to -maxOffsetY with
     * accelerate-decelerate, and a bounce-back runs 1000 ms to 0 with BounceInterpolator2.
     */
    private void startAnimation() {
        if (null == animator) {
            /**
             * 设置出页面的动画的属性
             */
            animator = ValueAnimator.ofFloat(positionY, 0).setDuration(1000);
            animator.setInterpolator(new BounceInterpolator2());
            animator.addUpdateListener(this);
            animator.addListener(this);
        }
        switch (touchState) {
            case TouchState.EXPORTING:
                animator.setFloatValues(positionY, -maxOffsetY);
                animator.setDuration(300 + 50);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case TouchState.THROWING:
                animator.setFloatValues(positionY, 0f);
                animator.setDuration(1000);
                animator.setInterpolator(new BounceInterpolator2());
            default:
                break;
        }
        CoverResourceLoader.log("startAnimation mState: " + touchState);
        animator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        CoverResourceLoader.log("onAnimationStart mState: " + touchState + " mPositionY: " + positionY);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        finishState();
        CoverResourceLoader.log("onAnimationEnd mState: " + touchState + " mPositionY: " + positionY);
    }

    /**
     * EXPORTING falls through into THROWING, so an exit reports the exiting flag and then a final
     * offset with both flags false; both states end IDLE. When onAnimationEnd follows a cancel,
     * the state is already IDLE and only dragging is cleared.
     */
    private void finishState() {
        switch (touchState) {
            case TouchState.EXPORTING:
                if (null != listener) {
                    listener.onPositionChanged(positionY, false, true);
                }
            case TouchState.THROWING:
                touchState = TouchState.IDLE;
                if (null != listener) {
                    listener.onPositionChanged(positionY, false, false);
                }
                break;
            default:
                break;
        }
        dragging = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        CoverResourceLoader.log("onAnimationCancel mState: " + touchState + " mPositionY: " + positionY);
        finishState();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * 状态
     */
    static class TouchState {
        static final int IDLE = 0; //闲置状态
        static final int EXPORTING = 1; //启动页移除
        static final int THROWING = 2; //启动页拖回
    }
}
