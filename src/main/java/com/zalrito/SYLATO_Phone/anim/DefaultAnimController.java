/*
 * Turns horizontal drags on the container into page turns. A down records the start x; once a move
 * passes the touch slop, the drag's side picks a direction, left for next and right for previous.
 * If that neighbour exists, both pages are snapshotted into the overlay, which then follows the
 * finger. On release, settle animates the overlay either through to the new page, which the
 * container then shows, or back to rest.
 */
package com.zalrito.SYLATO_Phone.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 左滑翻到下一页，右滑回上一页；松手时移过四分之一屏宽就翻过去，否则退回。
 */
public class DefaultAnimController implements AnimController {
    private AnimContainerView containerView;
    private float downX;
    /**
     * 0 while no turn is under way, 1 for the next page, -1 for the previous one.
     */
    private int direction;
    /**
     * While settling, every touch is swallowed, so a new drag cannot start mid-animation.
     */
    private boolean animating;

    @Override
    public void setContainerView(AnimContainerView containerView) {
        this.containerView = containerView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (containerView == null || animating) {
            return true;
        }
        ScreenAnimView animView = containerView.getScreenAnimView();
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                direction = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Direction is picked once per drag: with a slop of 16, a dx of -30 asks for the
                // next page, and a missing neighbour leaves direction at 0 so later moves try
                // again.
                if (direction == 0 && Math.abs(dx) > ViewConfiguration.get(containerView.getContext()).getScaledTouchSlop()) {
                    int wanted = dx < 0 ? 1 : -1;
                    BaseColorView sibling = containerView.getSiblingView(wanted);
                    if (sibling != null && animView != null) {
                        direction = wanted;
                        animView.start(animView.snapshot(containerView.getCurrentView()), animView.snapshot(sibling));
                    }
                }
                if (direction != 0) {
                    // The offset is clamped to the chosen side, so dragging back past the start
                    // leaves the page at rest instead of reversing it.
                    animView.setOffset(direction > 0 ? Math.min(dx, 0) : Math.max(dx, 0));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (direction != 0) {
                    int width = containerView.getWidth();
                    float offset = direction > 0 ? Math.min(dx, 0) : Math.max(dx, 0);
                    // A cancel always springs back; on a 1080-wide container, a release at offset
                    // -300 passes 270 and turns to -1080, while -200 returns to 0.
                    boolean turn = event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) > width / 4f;
                    settle(animView, offset, turn ? -direction * width : 0, turn);
                }
                return true;
            default:
                return false;
        }
    }

    private void settle(final ScreenAnimView animView, float from, float to, final boolean turn) {
        // Direction is copied and cleared first, because the end callback runs later and must
        // still know which way to show.
        final int turnDirection = direction;
        direction = 0;
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animView.setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (turn) {
                    containerView.showView(turnDirection);
                }
                animView.finish();
                animating = false;
            }
        });
        animator.start();
    }
}
