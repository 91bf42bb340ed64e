/*
 * Wraps one child view and, once a vertical drag passes the touch slop while the child cannot
 * scroll further toward its end, takes over the gesture and pulls the content upward with damping.
 * When the finger lifts, the content springs back with an overshoot. dispatchTouchEvent drives
 * everything. It feeds a GestureDetector, tracks positions and the over-scrolled state, and sends
 * the child a cancel on takeover. When the offset returns to zero, it hands the gesture back with
 * a synthetic down. A Scroller animates the layout's own scroll position through computeScroll,
 * and FlingRunnable and BounceRunnable turn a fling that hits the end into a short bounce.
 */
package com.zalrito.SYLATO_Phone.modules.boxview.ui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.zalrito.SYLATO_Phone.view.boxview.subscribed.WrapperGridView;

public class OverScrollLayout extends LinearLayout {
    private Scroller scroller;
    private View contentView;
    /**
     * Height read once by updateOrientation; the damping divides the offset by it, so a zero
     * height stops all pull movement.
     */
    private float orientationSize;
    private boolean isDragged;
    private float downY;
    private float lastY;
    /**
     * True while the layout, not the child, owns the moves and shifts the content; cleared when
     * the offset returns to zero or the release animation finishes.
     */
    private boolean isOverScrolled;
    /**
     * Current pull offset in pixels, kept at or above zero while over-scrolled; it is an int, so
     * fractional damped steps are truncated toward zero.
     */
    private int scrollYTarget;
    /**
     * Set by a down that interrupts a running animation: restartScroll re-seeds the scroller at
     * the interrupted offset on the next over-scrolled move, and skipNextScroll makes
     * computeScroll ignore one finished frame.
     */
    private boolean restartScroll;
    private boolean skipNextScroll;
    /**
     * Set on release; the next time the scroller is finished, computeScroll clears the
     * over-scrolled state and fires onOverScrollEnd.
     */
    private boolean releasePending;
    private boolean isVertical;
    /**
     * Makes orientation and size be read only on the first down event of this layout's life.
     */
    private boolean edgeInitialized;
    private ViewConfiguration viewConfig;
    private float downX;
    private float pendingX;
    private int scrollXTarget;
    private ScrollEdgeListener edgeListener;
    private FlingRunnable flingRunnable;
    private BounceRunnable bounceRunnable;
    private OverScroller overScroller;
    private boolean isDragging;
    private boolean bottomOverScrollEnable = true;
    private OverScrollYListener overScrollYListener;
    private GestureDetector gestureDetector;
    /**
     * isDragging as it was at the last down; the steep-drag detection only fires while this is
     * true.
     */
    private boolean wasDragging = false;
    private ScrollStateSource scrollStateSource;
    private float initialY = 0;
    private float initialX = 0;
    private float prevY = 0;
    private float prevX = 0;
    private WrapperGridView.BoxGestureListener boxGestureListener = null;
    //手势事件 通知一次
    boolean hasNotifiedGesture = false;

    public OverScrollLayout(Context context) {
        super(context);
        initView();
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OverScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // viewConfig must be set before FlingRunnable is constructed, because its field
        // initializer reads the minimum fling velocity from it.
        viewConfig = ViewConfiguration.get(getContext());
        // Overshoot tension 0.75 lets the spring-back pass slightly beyond zero before settling.
        scroller = new Scroller(getContext(), new OvershootInterpolator(0.75f));
        flingRunnable = new FlingRunnable();
        bounceRunnable = new BounceRunnable();
        overScroller = new OverScroller(getContext());
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are only simulated while the layout is not pulling the content itself;
                // returning false leaves the child's handling untouched.
                if (isDragging || isOverScrolled) {
                    return false;
                }

                flingRunnable.fling(velocityX, velocityY);

                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        int count = getChildCount();
        // More than one child throws; with none, contentView stays null and hasChild makes move
        // handling skip.
        if (count > 1) {
            throw new IllegalStateException("OverScrollLayout only can host 1 element");
        } else if (count == 1) {
            contentView = getChildAt(0);
            // Turns off the child's own edge effect so only this layout's pull is visible.
            contentView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        super.onFinishInflate();
    }

    public void setOnBoxGestrueListener(WrapperGridView.BoxGestureListener listener) {
        this.boxGestureListener = listener;
    }

    //是否 允许 break-bound
    public void setBottomOverScrollEnable(boolean bottomOverScrollEnable) {
        this.bottomOverScrollEnable = bottomOverScrollEnable;
    }

    public void setOverScrollYListener(OverScrollYListener overScrollYListener) {
        this.overScrollYListener = overScrollYListener;
    }

    private void detectBoxGesture(float deltaX, float deltaY, float curX, float curY) {
        // Fires when this move goes down (deltaY > 0) at a slope steeper than 60 degrees, that is
        // |dy|/|dx| above tan(60°) ≈ 1.732, after more than 50 px of vertical travel from the down
        // point. Example: dx 2 and dy 6 give 3 and pass; dx 0 gives infinity and passes.
        // hasNotifiedGesture limits it to one call until the next down.
        if (deltaY > 0 && wasDragging) {
            float dragAngle = Math.abs(deltaY) / Math.abs(deltaX);
            //回调拖拽宝箱的逻辑
            if (dragAngle > Math.tan(Math.PI / 3) && Math.abs(curY - initialY) > 50) {
                if(boxGestureListener != null && !hasNotifiedGesture){
                    hasNotifiedGesture = true;
                    boxGestureListener.onBoxGesture();
                }
            }
        } else {
            // A move that is not downward clears wasDragging unless isDragging is set, so later
            // downward moves in the same gesture no longer qualify.
            if(!isDragging)
            wasDragging = false;
        }
    }

    private void updateOrientation() {
        if (!edgeInitialized) {
            if (scrollStateSource != null) {
                // With a state source, the layout is vertical only while that source reports touch
                // scrolling; every other branch chooses vertical.
                isVertical = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollStateSource.getScrollState();
            } else if (contentView instanceof AbsListView) {
                isVertical = true;
            } else if (contentView instanceof ScrollView) {
                isVertical = true;
            } else if (contentView instanceof WebView) {
                isVertical = true;
            } else {
                isVertical = true;
            }
            edgeInitialized = true;
            // Height or width becomes the damping reference; it is read only at the first down, so
            // a later resize is not picked up.
            if (isVertical) {
                orientationSize = getHeight();
            } else {
                orientationSize = getWidth();
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves the layout's own scroll position to the scroller's current point and
        // requests another frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollTo(scroller.getCurrX(), y);
            postInvalidate();
        } else {
            // Ignores one finished frame after an interrupting down, so the aborted animation does
            // not end the over-scroll while the finger is still down.
            if (skipNextScroll) {
                skipNextScroll = false;
                return;
            }
            if (releasePending) {
                isOverScrolled = false;
                releasePending = false;
                if (null != overScrollYListener) {
                    overScrollYListener.onOverScrollEnd();
                }
            }
        }
    }

    private void smoothScrollTo(int x, int y) {
        // Targets are relative to the scroller's final position, not its current one, so a new
        // call retargets from where the last animation was heading. Example: final y 120 and
        // target 0 start a scroll of -120 from 120.
        startScrollBy(x - scroller.getFinalX(), y - scroller.getFinalY());
    }

    private void startScrollBy(int deltaX, int deltaY) {
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), deltaX, deltaY);
        // The redraw calls computeScroll, which steps the animation.
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //双重模拟，并未破坏原有的 touch向下分发，向上回传 机制
        gestureDetector.onTouchEvent(ev);

        // The gesture detector has already seen this event, so flings are detected even when moves
        // are consumed below.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            //保持 Down 事件 顺序性
            case MotionEvent.ACTION_DOWN:
                // Resets per-gesture tracking; prevX and prevY feed the per-move deltas used by
                // detectBoxGesture.
                wasDragging = isDragging;
                initialY = ev.getY();
                initialX = ev.getX();
                hasNotifiedGesture = false;
                prevY = initialY;
                prevX = initialX;
                flingRunnable.cancel();
                downY = ev.getY();
                lastY = 0;
                // A nonzero offset means a spring-back or bounce is still running. It is stopped,
                // and the offset is kept as the start for further pulling. The drag flag is reset
                // only at zero.
                scrollYTarget = scroller.getCurrY();
                if (scrollYTarget == 0) {
                    isDragged = false;
                } else {
                    restartScroll = true;
                    skipNextScroll = true;
                    scroller.abortAnimation();
                }
                downX = ev.getX();
                pendingX = 0;
                scrollXTarget = scroller.getCurrX();
                if (scrollXTarget != 0) {
                    restartScroll = true;
                    skipNextScroll = true;
                    scroller.abortAnimation();
                }
                // While still over-scrolled, the down is kept from the child so the same pull
                // continues.
                if (isOverScrolled) {
                    return true;
                } else {
                    updateOrientation();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every lift or cancel springs back to (0,0); computeScroll finishes the release
                // once the animation ends.
                releasePending = true;
                if (null != overScrollYListener) {
                    overScrollYListener.onTouchRelease();
                }
                smoothScrollTo(0, 0);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Pointer changes clear the anchors, so the next move re-anchors instead of
                // jumping by the distance between fingers.
                lastY = 0;
                pendingX = 0;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                lastY = 0;
                pendingX = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float x = ev.getX();
                // Deltas are against the previous move, not the down point.
                float deltaY = ev.getY() - prevY;
                float deltaX = ev.getX() - prevX;
                detectBoxGesture(deltaX, deltaY, x, y);
                prevY = y;
                prevX = x;
                if (!hasChild()) {
                    break;
                }
                // Horizontal layouts skip all pull handling and pass moves straight to the child.
                if (isVertical) {
                    if (isOverScrolled) {
                        //到达边界
                        if (edgeListener != null && isOverScrolled) {
                            edgeListener.onEdgeReached();
                        }

                        // After an interrupting down, a zero-length scroll puts the scroller's
                        // final position at the kept offset, so smoothScrollTo deltas start there.
                        if (restartScroll) {
                            restartScroll = false;
                            scroller.startScroll(scrollXTarget, scrollYTarget, 0, 0);
                        }

                        // A lastY of 0 means no anchor: the first move only records the position
                        // and is consumed; a real y of 0 also re-anchors.
                        if (lastY == 0) {
                            lastY = ev.getY();
                            return true;
                        }

                        // Moving the finger up gives a positive delta that grows the offset.
                        // Pulling back past rest stops at zero.
                        float damping = computeDamping(lastY - ev.getY(), scrollYTarget);
                        scrollYTarget += damping;

                        lastY = ev.getY();
                        if (isOverScrolled && scrollYTarget < 0) {
                            scrollYTarget = 0;
                        }
                        scrollOverTo(scrollXTarget, scrollYTarget);
                        // Back at rest, the layout ends the over-scroll. If the child can scroll
                        // down again, it gets a synthetic down plus this move and continues
                        // scrolling; otherwise the move is consumed.
                        if (isOverScrolled && scrollYTarget == 0) {
                            lastY = 0;
                            isOverScrolled = false;
                            if (!isAtBottom()) {
                                return true;
                            }
                            //重置触摸事件, 交还给子 View
                            MotionEvent resetEv = resetTouchEvent(ev);
                            return super.dispatchTouchEvent(resetEv);
                        }
                        return true;
                    } else {
                        // 判断是否超过触摸阈值, 开始拖拽
                        handleDragDistance(ev.getX(), ev.getY());
                        // The first move after a down or pointer change only anchors lastY and is
                        // withheld from the child.
                        if (lastY == 0) {
                            lastY = ev.getY();
                            return true;
                        }
                        //底部是否可以超出滑动
                        boolean shouldHandleMove = shouldHandleMove(ev.getY());
                        // Takeover happens on the first move where shouldHandleMove turns true.
                        // The child receives this event as a cancel and ends its own gesture, and
                        // later moves take the over-scrolled branch.
                        if (isOverScrolled || !shouldHandleMove) {
                            isOverScrolled = shouldHandleMove;
                            lastY = ev.getY();
                        } else {
                            lastY = ev.getY();
                            isOverScrolled = shouldHandleMove;
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(ev);
                            //接管触摸事件
                            return true;
                        }
                    }
                }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != overScrollYListener) {
            // Reports the previous vertical offset oldt, not the new one.
            overScrollYListener.onScrolled(oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every event that reaches it, so the stream stays with this layout when the child
        // does not handle it.
        return true;
    }

    private float computeDamping(float delta, float mScrollHeight) {
        // A move back toward rest (delta and offset of opposite sign) is undamped. Otherwise the
        // offset as a fraction of orientationSize, floored at 0.1 px and capped at 1, goes through
        // AccelerateInterpolator(0.15), which is fraction^0.3. The move is scaled by 1 minus that.
        // Example: size 1000 and offset 100 give 0.1^0.3 ≈ 0.50, so half the finger move applies.
        // At offset 0 the result is about 0.063, so about 94% applies.
        if (delta * mScrollHeight < 0) {
            return delta;
        }

        float offset = (float) (Math.min(Math.max(Math.abs(mScrollHeight), 0.1) / Math.abs(orientationSize), 1));
        float multiplier = Math.min(new AccelerateInterpolator(0.15f).getInterpolation(offset), 1f);
        return delta * (1 - multiplier);
    }

    /**
     * 重置当前触摸事件.
     */
    private MotionEvent resetTouchEvent(MotionEvent event) {
        // Clears the anchor and offset, then replays the same event object to the child as a down
        // before turning it back into a move, so the child starts a fresh gesture here.
        lastY = 0;
        scrollYTarget = 0;
        event.setAction(MotionEvent.ACTION_DOWN);
        super.dispatchTouchEvent(event);
        event.setAction(MotionEvent.ACTION_MOVE);
        return event;
    }

    private boolean hasChild() {
        return contentView != null;
    }

    private void scrollOverTo(int x, int y) {
        smoothScrollTo(x, y);
    }

    private boolean shouldHandleMove(float y) {
        if (isOverScrolled) {
            return true;
        }
        // Checks whether the finger moved up since the last move, pushing content toward its end;
        // takeover also needs bottom over-scroll enabled, the slop passed and the child unable to
        // scroll further down.
        boolean bottoming = lastY - y > 0;
        if (bottomOverScrollEnable && isDragged) {
            if (bottoming && !canScrollDown()) {
                return true;
            }
        }
        return false;
    }

    private boolean isAtBottom() {
        return canScrollDown();
    }

    /**
     * Handle the distance to determine if we are being dragged.
     *
     * @param x mouse current x.
     * @param y mouse current y.
     */
    private void handleDragDistance(float x, float y) {
        float deltaY = y - downY;
        float deltaX = x - downX;
        if (isDragged) {
            return;
        }
        if (isVertical) {
            // Only vertical travel counts; once set, isDragged stays true until a down arrives
            // with zero offset.
            isDragged = Math.abs(deltaY) >= viewConfig.getScaledTouchSlop();
        }
        if (isDragged) {
            // The listener hears the drag start once, with deltas measured from the down point.
            if (overScrollYListener != null) {
                overScrollYListener.onOverScrolling(deltaX, deltaY);
            }
        }
    }

    /**
     * Return whether the content view can scroll down, in other words, Scroll to the footer.
     */
    private boolean canScrollDown() {
        if (contentView instanceof AbsListView) {
            ((AbsListView) contentView).getLastVisiblePosition();
        }
        // True while the child still has content below.
        return contentView.canScrollVertically(1);
    }

    private void releaseFling(float velocity) {
        // Speed becomes a fraction of the maximum fling speed: 4000 against a maximum of 8000
        // gives 0.5. The bounce only starts when vertical and already at the end.
        float max = viewConfig.getScaledMaximumFlingVelocity();
        velocity /= max;
        if (isVertical && !canScrollDown()) {
            bounceRunnable.start(0, velocity);
        }
    }

    private class FlingRunnable implements Runnable {
        private boolean cancelled;
        private int minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();

        public void fling(float velocityX, float velocityY) {

            cancelled = false;
            // Runs from 0 in one dimension with unbounded limits; only its decaying speed is used,
            // as an estimate of how fast the child is still moving.
            float velocity = isVertical ? velocityY : velocityX;
            overScroller.fling(0, 0,
                    0, (int) (velocity),
                    0, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE);

            // Polled every 40 ms rather than every frame.
            postDelayed(this, 40);
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }

            if (overScroller.computeScrollOffset()) {
                boolean scrollFinish;
                if (isVertical) {
                    // Vertical layouts stop once the child is at its end; horizontal ones never
                    // stop this way and only poll.
                    scrollFinish = !canScrollDown();
                } else {
                    scrollFinish = false;
                }

                // Current speed as a non-negative magnitude, so any bounce goes toward a positive
                // offset.
                float velocity = overScroller.getCurrVelocity();

                // At the end with speed above the minimum, the remaining speed goes to the bounce;
                // otherwise polling continues while fast enough and stops once speed falls to the
                // minimum.
                if (scrollFinish) {
                    if (velocity > minFlingVelocity) {
                        releaseFling(velocity);
                    }
                } else {
                    if (velocity > minFlingVelocity) {
                        postDelayed(this, 40);
                    }
                }
            }
        }

        public void cancel() {
            // run checks this first, so a pending post exits without work.
            cancelled = true;
        }
    }

    private class BounceRunnable implements Runnable {
        private long startTime;
        private float deltaX;
        private float deltaY;

        public void start(float deltaX, float deltaY) {
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            this.startTime = System.currentTimeMillis();
            // The first step runs at once, without waiting for a post.
            run();
        }

        @Override
        public void run() {
            long dt = System.currentTimeMillis() - startTime;
            // For 160 ms, every 20 ms, extends the animation by 20 px per unit of normalized
            // speed, then springs back. Example: speed 0.5 adds 10 px per step, about eight steps,
            // roughly 80 px before returning.
            if (dt < 160) {
                int yVelocity = (int) (deltaY * 20);
                int xVelocity = (int) (deltaX * 20);

                startScrollBy(xVelocity, yVelocity);

                postDelayed(this, 20);
            } else {
                smoothScrollTo(0, 0);
            }
        }
    }
}
