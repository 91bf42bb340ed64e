/*
 * Shows a spinner made of a background drawable centred in the view and a line drawable that an
 * endless ValueAnimator rotates about the view centre. startAnimation builds the animator and sets
 * running. Each update stores the angle and invalidates, and onDraw paints only while running is
 * true. stopAnimation tears the animator down. Visibility changes start or stop the spin, and a
 * detach during a spin stops it and marks it to restart on the next attach.
 */
package com.zalrito.SYLATO_Phone.view.components.globalloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IdRes;

import com.zalrito.SYLATO_Phone.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * loading 中的圆圈
 */
public class CycleLoadingView extends View implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    protected Drawable lineDrawable;
    protected Drawable bgDrawable;

    int width;
    int height;

    /**
     * -1 means no update has arrived yet. onDraw skips the line for -1 and also for 0.
     */
    float angle = -1;

    boolean running = false;

    ValueAnimator animator;
    PaintFlagsDrawFilter drawFilter;

    public CycleLoadingView(Context context) {
        this(context, null);
    }

    public CycleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }

    @IdRes
    private int customLineResId = 0;
    @IdRes
    private int customBgResId = 0;

    protected void loadDrawables() {
        lineDrawable = getResources().getDrawable(customLineResId == 0 ? R.drawable.global_loading_cycle_line : customLineResId);
        bgDrawable = getResources().getDrawable(customBgResId == 0 ? R.drawable.global_loading_cycle_bg : customBgResId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // bgw holds the intrinsic height capped at the view height, and bgh holds the intrinsic
        // width capped at the view width. The background is centred, so w = h = 100 with a 60x60
        // drawable gives (20, 20, 80, 80).
        int bgw = bgDrawable.getIntrinsicHeight() < h ? bgDrawable.getIntrinsicHeight() : h;
        int bgh = bgDrawable.getIntrinsicWidth() < w ? bgDrawable.getIntrinsicWidth() : w;
        bgDrawable.setBounds(w / 2 - bgh / 2, h / 2 - bgw / 2, w / 2 + bgh / 2, h / 2 + bgw / 2);
        // The line covers the lower-left quarter of the background, from its left edge to the
        // centre and from the centre to its bottom. With the numbers above that is (20, 50, 50,
        // 80), and rotating it about the centre sweeps it around the circle.
        lineDrawable.setBounds(w / 2 - bgh / 2, h / 2, w / 2, h / 2 + bgw / 2);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Set only when a detach stops a running spin, so that the next attach restarts it.
     * stopAnimation clears it.
     */
    private boolean resumeOnAttach = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (running) {
            // stopAnimation resets resumeOnAttach, so the flag has to be set after this call.
            stopAnimation();
            resumeOnAttach = true;
        }
        super.onDetachedFromWindow();
    }

    public void startAnimation() {
        // The running guard keeps repeated calls to a single animator. Evenly spaced keyframes
        // from 0 to 360 with a linear interpolator give one steady turn every 720 ms; for example,
        // at 360 ms the angle is 180.
        if (!running) {
            animator = ValueAnimator.ofFloat(0, 90, 180, 270, 360);
            animator.addListener(this);
            animator.addUpdateListener(this);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(720);
            animator.setRepeatCount(Animation.INFINITE);
            animator.start();
            running = true;
        }
    }

    public void stopAnimation() {
        resumeOnAttach = false;
        // When no animator exists the call only clears the resume flag, and running is left
        // unchanged.
        if (animator != null) {
            clearAnimation();
            // Listeners are removed before cancel, so the cancel does not call back into this
            // view.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
            running = false;
            // Once running is false, onDraw paints nothing, and this redraw clears the spinner
            // from the screen.
            postInvalidate();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any value other than VISIBLE, that is INVISIBLE or GONE, stops the spin.
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            canvas.setDrawFilter(drawFilter);
            bgDrawable.draw(canvas);
            // Only the background shows before the first update and on any frame whose value is
            // exactly 0.
            if (angle != -1 && angle != 0) {
                canvas.save();
                canvas.rotate(angle, width / 2, height / 2);
                lineDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast relies on the float values produced by ofFloat.
        angle = (Float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * 0 means use the default drawable. These ids are read only in loadDrawables, which the
     * constructor calls, so a value set later takes effect only if loadDrawables runs again.
     */
    public void setCustomCycleLineResourceId(int resId) {
        this.customLineResId = resId;
    }

    public void setCustomCycleBgResourceId(int resId) {
        this.customBgResId = resId;
    }
}
