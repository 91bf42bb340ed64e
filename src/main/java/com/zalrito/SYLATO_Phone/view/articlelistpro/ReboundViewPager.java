/*
 * Adds over-scroll at the first and last pages of a ViewPager. onTouchEvent measures each finger
 * move, and dragPastEdge shifts scrollX past the edge within a limit based on the width. On
 * release, rebound animates back to the scroll position saved when the over-drag began.
 * overDragging and edgeScrollX carry this state through one gesture. setCanScroll(false) turns off
 * both intercepting and handling touches.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 可回弹的ViewPager：首页和末页可以按边界系数拖出一段距离，松手后回弹到原位。
 * Left and right bound factors are fractions of the width (0 pins the edge); the rebound factors
 * are the drag resistance and the speed of the return.
 */
public class ReboundViewPager extends ViewPager {

    /**
     * Marker subtype; listeners of this type are registered through addPageChangeListener.
     */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /** Pages of the adapter, kept for the edge checks of subclasses. */
    protected int pageCount;

    private float leftBoundFactor = 0.0F;
    private float rightBoundFactor = 0.0F;
    /**
     * At 0.5, a 100 px finger move shifts the page 50 px past the edge.
     */
    private float dragFactor = 0.5F;
    private float reboundFactor = 1.0F;
    private boolean canScroll = true;

    /**
     * X of the previous event; each move is measured from it, not from the down point.
     */
    private float lastX;
    private boolean overDragging;
    /**
     * scrollX at the moment the over-drag began; both the limit and the rebound target are
     * measured from it.
     */
    private int edgeScrollX;

    public ReboundViewPager(Context context) {
        super(context);
    }

    public ReboundViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPageChangeListener(PageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public void removePageChangeListener(PageChangeListener listener) {
        removeOnPageChangeListener(listener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The count is read here and again on each page scroll, so it only updates at those
        // points.
        pageCount = adapter == null ? 0 : adapter.getCount();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setLeftBoundFactor(float factor) {
        this.leftBoundFactor = factor;
    }

    public void setRightBoundFactor(float factor) {
        this.rightBoundFactor = factor;
    }

    /**
     * @param dragFactor    share of the finger's move applied past an edge
     * @param reboundFactor speed of the return, 1 is 300 ms
     */
    public void setReboundFactors(float dragFactor, float reboundFactor) {
        this.dragFactor = dragFactor;
        this.reboundFactor = reboundFactor;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return canChildScroll(v, checkV, dx, x, y);
    }

    /**
     * Whether the child under (x, y) scrolls horizontally by dx itself; subclasses add their own
     * children.
     */
    protected boolean canChildScroll(View v, boolean checkV, int dx, int x, int y) {
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        onPageScrollChanged(position, offset, offsetPixels);
    }

    protected void onPageScrollChanged(int currentIndex, float offset, int offsetPixels) {
        PagerAdapter adapter = getAdapter();
        pageCount = adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        // The down position is also stored here because a gesture taken over by interception can
        // reach onTouchEvent without its ACTION_DOWN.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                // A move past an edge is consumed here, so the ViewPager's own scrolling does not
                // also run.
                if (dragPastEdge(dx)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release during an over-drag starts the rebound instead of the ViewPager's
                // usual settling.
                if (overDragging) {
                    overDragging = false;
                    rebound();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Moves the first page right or the last page left, at most the bound factor of the width.
     */
    private boolean dragPastEdge(float dx) {
        int current = getCurrentItem();
        // At the first page, a rightward move (dx > 0) starts the over-drag. After that, a
        // leftward move still counts while scrollX is below edgeScrollX, so the finger can pull
        // the page back.
        boolean atFirst = current == 0 && leftBoundFactor > 0 && (dx > 0 || overDragging && getScrollX() < edgeScrollX);
        boolean atLast = current == pageCount - 1 && rightBoundFactor > 0 && (dx < 0 || overDragging && getScrollX() > edgeScrollX);
        if (!atFirst && !atLast) {
            overDragging = false;
            return false;
        }
        if (!overDragging) {
            overDragging = true;
            edgeScrollX = getScrollX();
        }
        // Width 1000 and left factor 0.2 give a limit of 200. With edgeScrollX 0, dragFactor 0.5
        // and dx 60, the target is 0 - 30 = -30, which stays inside the clamp to [-200, 0].
        int limit = (int) (getWidth() * (atFirst ? leftBoundFactor : rightBoundFactor));
        int target = getScrollX() - (int) (dx * dragFactor);
        target = Math.max(edgeScrollX - limit, Math.min(edgeScrollX + limit, target));
        // This clamp keeps the page on its over-drag side, so it cannot slide past edgeScrollX
        // toward the neighbouring page.
        if (atFirst) {
            target = Math.min(target, edgeScrollX);
        } else {
            target = Math.max(target, edgeScrollX);
        }
        setScrollX(target);
        invalidate();
        return true;
    }

    private void rebound() {
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), edgeScrollX);
        // The duration is 300 ms divided by the factor, with the factor floored at 0.1, so the
        // longest is 3000 ms; a factor of 2 gives 150 ms.
        animator.setDuration((long) (300 / Math.max(reboundFactor, 0.1F)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setScrollX((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
