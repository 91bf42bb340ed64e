/*
 * Stacks an HtmlWebView under a CoverH5ButtonView and, when collapsing is enabled, lets the user
 * drag both upward. dispatchTouchEvent tracks the drag and its velocity and moves the children by
 * translation. On release it picks state 1 to slide them off the top or state 2 to bounce them
 * back, and the touch is still passed on to the children. One reused ValueAnimator drives the
 * settle and feeds offsets back through onAnimationUpdate. The listener hears onLoaded when a
 * slide-off finishes and onDismiss on every third bounce-back after a drag.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class CoverH5ContentView extends FrameLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    HtmlWebView webView;
    CoverH5ButtonView buttonView;

    /**
     * offsetY is the current upward translation and is never above 0. appliedOffset is the value
     * last pushed to the views, so repeated equal values are skipped.
     */
    private float offsetY = 0;
    private float lastY = 0;
    private float appliedOffset = 0;

    /**
     * 1 while sliding off, 2 while bouncing back, 0 otherwise.
     */
    int state = 0;
    VelocityTracker velocityTracker;
    ValueAnimator animator = null;
    int collapseCount = 0;
    CoverStateListener listener;
    private boolean canCollapse;
    private ImageView tagView;

    public CoverH5ContentView(Context context) {
        super(context);
        initViews(context);
    }

    public CoverH5ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CoverH5ContentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // If creating a child throws, the error is printed and any child not yet created stays
        // null; applyOffset checks for null before moving anything.
        try {
            webView = new HtmlWebView(context);
            FrameLayout.LayoutParams cLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                    , FrameLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(cLp);
            addView(webView);
            // The button view is added after the web view, so it is drawn on top and receives
            // touches first.
            buttonView = new CoverH5ButtonView(context);
            FrameLayout.LayoutParams lpb = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                    , FrameLayout.LayoutParams.MATCH_PARENT);
            buttonView.setLayoutParams(lpb);
            addView(buttonView);
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Ends from any other animator are ignored. A cancel has already reset state to 0, so an
        // end that follows a cancel takes the default branch and calls nothing.
        if (animation == animator) {
            switch (state) {
                case 1://关闭
                    if (listener != null) {
                        listener.onLoaded();
                    }
                    break;
                case 2:
                    break;
                default:
                    return;
            }
            state = 0;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        state = 0;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator is built with ofFloat, so the animated value is a Float.
        offsetY = (float) animation.getAnimatedValue();
        applyOffset();
    }

    private void applyOffset() {
        if (appliedOffset != offsetY && webView != null && buttonView != null) {
            appliedOffset = offsetY;
            com.nineoldandroids.view.ViewHelper.setTranslationY(webView, offsetY);
            com.nineoldandroids.view.ViewHelper.setTranslationY(buttonView, offsetY);
            if (tagView != null) {
                com.nineoldandroids.view.ViewHelper.setTranslationY(tagView, offsetY);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!canCollapse) {
            return super.dispatchTouchEvent(ev);
        }
        // During a slide-off, touches go straight to the children. Once the slide-off ends, state
        // returns to 0 and drags are tracked again.
        if (1 == state) { //关闭状态时不再做滑动触发处理
            return super.dispatchTouchEvent(ev);
        }
        float currentY = ev.getY();
        trackVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running settle; onAnimationCancel resets state, so the
                // drag continues from the current offset.
                if (animator != null) {
                    animator.cancel();
                }
                lastY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only upward movement is kept. Moving from y 500 to 450 adds -50, while any net
                // downward drag is clamped at 0.
                float dy = currentY - lastY;
                offsetY += dy;
                if (offsetY > 0) {
                    offsetY = 0;
                }
                lastY = currentY;
                applyOffset();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity is in pixels per second. An upward fling faster than 800 always slides
                // the views off. Otherwise the cut is a third of the height: with height 1800, an
                // offset of -500 bounces back and -700 slides off.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                if (velocity < -800) {
                    state = 1;
                } else if (offsetY >= -getHeight() / 3) {
                    state = 2;
                } else {
                    state = 1;
                }
                startSettleAnimation();

                // Every bounce-back after a drag counts. The third one resets the count and calls onDismiss.
                if (state != 1 && offsetY < 0) {
                    countCollapse();
                }
                recycleVelocityTracker();
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * At 3 the count resets to 0 before onDismiss is called, so the next dismiss needs three more
     * bounce-backs.
     */
    protected void countCollapse() {
        collapseCount++;
        if (collapseCount >= 3) {
            collapseCount = 0;
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    /**
     * The animator is created once and retargeted each time, starting from the current offset so
     * the motion stays continuous. A slide-off runs to minus the height in 350 ms; a bounce-back
     * runs to 0 in 1000 ms.
     */
    private void startSettleAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(offsetY, 0).setDuration(1000);
            animator.setInterpolator(new BounceInterpolator2());
            animator.addUpdateListener(this);
            animator.addListener(this);
        }
        switch (state) {
            case 1:
                animator.setFloatValues(offsetY, -getHeight());
                animator.setDuration(350);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case 2:
                animator.setFloatValues(offsetY, 0);
                animator.setDuration(1000);
                animator.setInterpolator(new BounceInterpolator2());
                break;
        }
        animator.start();
    }

    void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * A tracker is obtained on the first event of each gesture, because it is recycled on release.
     */
    void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    public void setCoverEventListener(CoverStateListener listener) {
        this.listener = listener;
    }

    public CoverH5ButtonView getCoverH5ButtonView() {
        return buttonView;
    }

    public HtmlWebView getHtmlWebView() {
        return this.webView;
    }

    public void setCanCollapse(boolean canCollapse) {
        this.canCollapse = canCollapse;
    }

    public ImageView getTagView() {
        return tagView;
    }

    /**
     * Listeners are removed before cancelling, so the cancel neither resets state nor fires
     * onLoaded. The tracker and the tag image are released as well.
     */
    public void release() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        animator = null;
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if (tagView != null) {
            tagView.setImageDrawable(null);
            tagView = null;
        }
    }
}
