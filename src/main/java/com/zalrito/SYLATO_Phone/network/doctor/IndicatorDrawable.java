/*
 * Base drawable for an animated loading indicator: subclasses supply the animators and the
 * drawing, while this class owns the paint, the current bounds and the animator lifecycle. start
 * builds the animators once through createAnimators, attaches any listeners registered with
 * putUpdateListener and starts them; stop ends them and drops their listeners. Subclasses use
 * getWidth, getHeight and the centre getters, which follow onBoundsChange, to place what
 * drawIndicator paints.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 指示器的显示和动画内容
 */
public abstract class IndicatorDrawable extends Drawable implements Animatable {
    /**
     * This shared zero-size placeholder makes the size and centre getters return 0 before the
     * first bounds change.
     */
    private static final Rect EMPTY_BOUNDS = new Rect();
    private ArrayList<ValueAnimator> animators;
    /**
     * Set on the first start and never cleared, so createAnimators runs at most once and later
     * starts reuse the same list.
     */
    private boolean started;
    /**
     * Listeners are kept apart from the animators because stopAnimators removes all update
     * listeners from them. startAnimators re-attaches them from this map on each start.
     */
    private final @NonNull
    HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listeners = new HashMap<>();
    private int alpha = 0xFF;/* range 0~0xFF ,default 0xFF */
    private Rect bounds = EMPTY_BOUNDS;
    private @NonNull
    final Paint paint;

    /**
     * 构造方法
     */
    public IndicatorDrawable() {
        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void setFillColor(@ColorInt int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return this.alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        drawIndicator(canvas, this.paint);
    }

    @Override
    public void start() {
        ensureAnimators();
        // If a subclass returns null, there is no animation. Because started is already true,
        // every later call also returns here.
        if (animators == null) {
            return;
        }
        // Checking the first animator stops a repeated start from restarting animators that are
        // already running.
        if (isFirstStarted()) {
            return;
        }
        startAnimators();
        invalidateSelf();
    }

    private void startAnimators() {
        if (animators == null) return;
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            ValueAnimator.AnimatorUpdateListener updateListener = listeners.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
    }

    private void stopAnimators() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                if (animator != null && animator.isStarted()) {
                    // Listeners are removed before end(), which jumps the animator to its final
                    // value. Without that, the jump would fire one more update callback.
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

    private void ensureAnimators() {
        if (!started) {
            animators = createAnimators();
            started = true;
        }
    }

    @Override
    public void stop() {
        stopAnimators();
    }

    /**
     * Only the first non-null animator is consulted, and isRunning applies the same rule, so the
     * states of the other animators are never checked.
     */
    private boolean isFirstStarted() {
        if (null == animators || animators.isEmpty()) return false;
        for (ValueAnimator animator : animators) {
            if (animator != null) {
                return animator.isStarted();
            }
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        if (null == animators || animators.isEmpty()) return false;
        for (ValueAnimator animator : animators) {
            if (animator != null) {
                return animator.isRunning();
            }
        }
        return false;
    }

    public abstract ArrayList<ValueAnimator> createAnimators();

    public abstract void drawIndicator(Canvas canvas, Paint paint);

    /**
     * 添加/修改 ValueAnimator 绑定的 updateListener
     */
    public void putUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
        this.listeners.put(animator, updateListener);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        applyRect(bounds);
    }

    /**
     * 设置当前的 Rect
     */
    public void applyRect(Rect rect) {
        applyRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * 设置当前的 Rect
     */
    public void applyRect(int left, int top, int right, int bottom) {
        // Stores a new Rect built from the coordinates, so later changes to a caller's Rect do not
        // alter the stored bounds.
        this.bounds = new Rect(left, top, right, bottom);
    }

    /**
     * 请求重绘
     */
    public void refresh() {
        invalidateSelf();
    }

    /**
     * 获取当前宽度
     */
    public int getWidth() {
        return bounds.width();
    }

    /**
     * 获取当前高度
     */
    public int getHeight() {
        return bounds.height();
    }

    /**
     * 获取当前区域的中心x值
     */
    public int getCenterX() {
        return bounds.centerX();
    }

    /**
     * 获取当前区域的中心y值
     */
    public int getCenterY() {
        return bounds.centerY();
    }
}
