/*
 * Runs a horizontal pager that places its children side by side, each as wide as the view, and
 * keeps the shown page at child index currentScreen, which is 1 by default. A horizontal drag is
 * intercepted once it passes the touch slop. onTouchEvent then drags the content and, on release,
 * chooses the previous or next page by fling speed, or snaps to the nearest page. Moving to a
 * neighbour rotates the child list by one step (last to front, or first to end) and shifts the
 * scroller's start to match, so the visible page keeps the same index and paging can go on past
 * either end. A DisableLayoutListener is told when such a scroll begins, and told again by a
 * delayed runnable when it should be over.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class LoopSwitchView extends ViewGroup {
    private static final String TAG = "LoopSwitchView";

    // 滚动对象
    private Scroller scroller;
    // 默认情况下显示第2个view
    protected int currentScreen = 1;
    // 用户拖动时的X坐标
    private float touchDownX;
    // 用户手指在屏幕上的滑动轨迹
    private VelocityTracker velocityTracker;
    // 认为用户正在拖动View时的距离阀值
    private int touchSlop;
    // 触摸状态
    private int touchState = TOUCH_STATE_REST;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    private int screenWidth;
    private Camera camera;
    private Matrix matrix;
    private float rotationAngle = 90f;
    // 滚动时长与滚动距离的比例
    private float scrollFactor = 0.5f;

    /**
     * Starts equal to currentScreen. shiftFirstToEnd adds one and shiftLastToFront subtracts one,
     * so this value tracks the net number of child rotations since construction.
     */
    protected int pageOffset = currentScreen;

    /**
     * Off by default. While it is false, requestParentIntercept does nothing and the parent may
     * still take the gesture.
     */
    private boolean disallowParentIntercept = false;
    /**
     * Told true when scrollToScreen starts moving to a new offset, and told false later by
     * scrollEndRunnable.
     */
    private DisableLayoutListener disableLayoutListener = null;
    /**
     * Posted for the scroll's duration after each scroll. It clears the layout-disabled flag that
     * scrollToScreen set.
     */
    Runnable scrollEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (disableLayoutListener != null) {
                disableLayoutListener.onLayoutDisabledChanged(false);
            }
        }
    };

    public LoopSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The scaled touch slop is in pixels. A horizontal drag must go past it before this view
        // intercepts the gesture.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        camera = new Camera();
        matrix = new Matrix();
    }


    public void addView(View child) {
        super.addView(child);
    }

    public void addView(View child, LayoutParams params) {
        super.addView(child, params);
    }

    protected void attachViewToParent(View child, int index,
                                      LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    /**
     * The framework calls this during drawing. While the scroller runs, the view jumps to the
     * interpolated position and posts another invalidate, so frames keep coming until the scroll
     * ends.
     */
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.dispatchWindowFocusChanged(hasFocus);
    }

    public void dispatchWindowVisibilityChanged(int visibility) {
        super.dispatchWindowVisibilityChanged(visibility);
    }

    /**
     * Because the children are rotated to keep the visible page at index currentScreen, this
     * returns the page now on screen rather than a fixed child.
     */
    public View getCurScreen() {
        return getChildAt(currentScreen);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int childCount = getChildCount();

        // With zero or one child there is nothing to page, so ViewGroup's default handling
        // applies.
        if (childCount <= 1) {
            return super.onInterceptTouchEvent(ev);
        }
        /*
         * 如果我们在做移动,并且不时DOWN事件,那么直接拦截.这能让我们在所有子视图中滚动.
         */
        final int action = ev.getAction();
        // Once a drag has been recognised, each further MOVE is taken without checking the slop
        // again.
        if ((action == MotionEvent.ACTION_MOVE)
                && (touchState != TOUCH_STATE_REST)) {
            return true;
        }

        final float x = ev.getX();

        switch (action) {
            // If the previous scroll is still running, a DOWN sets SCROLLING, so the gesture is
            // intercepted at once.
            case MotionEvent.ACTION_DOWN:
                // Remember location of down touch每次按下
                touchDownX = x;
                // 判断滑动事件是否处理完成
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;

                requestParentIntercept(true);

                break;

            case MotionEvent.ACTION_MOVE:
                /*
                 * 判断是否开始拖动
                 */
                final int deltaX = (int) Math.abs(touchDownX - x);
                // Any sideways offset, even one below the slop, asks the parent (when enabled) not
                // to intercept. This view only intercepts once the slop is passed. With a slop of
                // 24, a 10 px move only blocks the parent; a 30 px move also sets SCROLLING.
                if (deltaX > 0) {
                    requestParentIntercept(true);
                }
                if (deltaX > touchSlop) {
                    touchState = TOUCH_STATE_SCROLLING;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = TOUCH_STATE_REST;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return touchState != TOUCH_STATE_REST;
    }

    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // Children are placed left to right from x 0 at their measured widths, and GONE children
        // take no space. With a width of 1000 and three children, they span 0–1000, 1000–2000 and
        // 2000–3000.
        int childLeft = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth,
                        childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    /**
     * According to the position of current layout scroll to the destination
     * page.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child gets this view's own specs, so with an EXACTLY width every page is as
            // wide as the view.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
        // The scroll is reset at every measure so the child at currentScreen is in view. A width
        // of 1000 with currentScreen 1 gives scrollX 1000.
        if (count > 1) {
            scrollTo(currentScreen * width, 0);
        } else {
            scrollTo(0, 0);
        }
    }
    /**
     * 请求父类不拦截状态
     *
     * @param disallowIntercept true 请求父类不拦截事件
     */
    private void requestParentIntercept(boolean disallowIntercept) {
        // This has no effect unless setDisallowParentInterceptEventEnable(true) was called.
        if (disallowParentIntercept) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }
    }

    /**
     * 是否禁止父类拦截事件
     *
     * @param enable true 禁止父类拦截 false 允许父类拦截
     */
    public void setDisallowParentInterceptEventEnable(boolean enable) {
        this.disallowParentIntercept = enable;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // 若正在滚动，也消费该事件
        if (!scroller.isFinished()) {
            return true;
        }
        // 若只有单个view,不需要处理touch event
        if (getChildCount() <= 1) {
            return true;
        }
        // The tracker is obtained lazily and released on UP or CANCEL, so each gesture starts a
        // fresh velocity history.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    requestParentIntercept(true);
                }
                touchDownX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // touchDownX moves to the current x after each step, so deltaX is the change since
                // the last event. A finger moving 15 px left gives deltaX 15, which scrolls the
                // content 15 px right toward the next page.
                int deltaX = (int) (touchDownX - x);
                touchDownX = x;
                if (Math.abs(deltaX) > 0) {
                    requestParentIntercept(true);
                }
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                final VelocityTracker vt = velocityTracker;
                // Velocity is in pixels per second. Above 600 is a rightward fling and goes to the
                // previous page. Below -600 goes to the next page. A slower release snaps to
                // whichever page is nearest.
                vt.computeCurrentVelocity(1000);
                int velocity = (int) vt.getXVelocity();
                if (velocity > 600 && currentScreen > 0) {
                    // Fling enough to move left
                    requestParentIntercept(true);
                    scrollToScreen(currentScreen - 1, true);
                } else if (velocity < -600 && currentScreen < getChildCount() - 1) {
                    // Fling enough to move right
                    requestParentIntercept(true);
                    scrollToScreen(currentScreen + 1, true);
                } else {
                    snapToNearestScreen();
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                touchState = TOUCH_STATE_REST;
                break;
        }
        return true;
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    /**
     * Caches the current width for the page arithmetic. It is refreshed before each snap and each
     * scrollToScreen.
     */
    private void updateScreenWidth() {
        if (screenWidth != getWidth()) {
            screenWidth = getWidth();
        }
    }

    // Hook for subclasses, called with the current child count.
    protected void onChildCountChanged(int childCount) {
        // Nothing to do now.
    }

    // Moves the last child to the front of the children list and decrements
    // the page offset.
    private void shiftLastToFront() {
        // The hook runs before the rotation, with the count unchanged. Putting the last child at
        // index 0 shifts every other child up by one, so with currentScreen 1 the old first child,
        // the previous page, becomes index 1.
        int numChildren = getChildCount();

        pageOffset--;
        onChildCountChanged(numChildren);

        View lastChild = getChildAt(numChildren - 1);
        if (lastChild != null) {
            // Detach the last view from the end of ViewGroup.
            removeViewAt(numChildren - 1);

            // Insert the detached view to the front of group.
            addView(lastChild, 0);
        }
    }

    // Moves the first child to the end of the children list and increments
    // the page offset.
    private void shiftFirstToEnd() {
        // Once index 0 is removed, the list holds numChildren - 1 children, so inserting at
        // numChildren - 1 appends at the end. Every child moves down one index, and the old third
        // child, the next page, lands at index 1.
        int numChildren = getChildCount();

        pageOffset++;
        onChildCountChanged(numChildren);

        View firstChild = getChildAt(0);

        if (firstChild != null) {
            removeViewAt(0);
            addView(firstChild, numChildren - 1);
        }
    }

    public void setToScreen(int whichScreen) {
        // Jumps with no animation. The target is clamped to the child range, the view scrolls to
        // that page's offset, and then the children rotate one step toward the target relative to
        // currentScreen. No layout-disabled notice is sent.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        scrollTo(screenWidth * whichScreen, 0);

        if (whichScreen > currentScreen) { // scroll right
            shiftFirstToEnd();
        } else if (whichScreen < currentScreen) {
            shiftLastToFront();
        }
    }

    public void snapToNearestScreen() {
        updateScreenWidth();

        int scrollX = getScrollX();
        // Rounds to the nearest page. With a width of 1000, scrollX 1400 gives (1400+500)/1000 =
        // 1, and scrollX 1600 gives 2.
        scrollToScreen((scrollX + screenWidth / 2) / screenWidth, true);
    }

    public void scrollToScreen(int whichScreen, boolean withAnimation) {
        // Out-of-range targets are clamped, so -1 becomes 0 and a value past the end becomes the
        // last child.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        updateScreenWidth();

        int oldX = getScrollX();
        int width = screenWidth;
        int screenDelta = whichScreen * width;
        // If the scroll already sits at the target offset, an animated call does nothing. An
        // immediate call still rotates the children: last to front for screen 0, first to end
        // otherwise.
        if (oldX == screenDelta) {
            if (!withAnimation) {
                if (whichScreen == 0) {
                    shiftLastToFront();
                } else {
                    shiftFirstToEnd();
                }
            }
            return;
        }

        if (disableLayoutListener != null) {
            disableLayoutListener.onLayoutDisabledChanged(true);
        }

        int dx = 0;
        // Example with width 1000, currentScreen 1, target 2 and oldX 1300: dx = 2000 - 1300 = 700
        // and oldX becomes 1300 + 1000 - 2000 = 300. After the rotation, the old 1300 lies at 300,
        // and the scroll ends at 1000 with the old third page now at index 1.
        if (whichScreen > currentScreen) { // scroll right
            dx = screenDelta - oldX;
            // The children are rotated, so the start position is shifted accordingly.
            oldX += width - screenDelta;

            shiftFirstToEnd();
        } else if (whichScreen < currentScreen) { // scroll left
            // Example with width 1000, currentScreen 1, target 0 and oldX 700: dx = -700 and oldX
            // becomes 1700. After the last child moves to the front, the old first page spans
            // 1000–2000, so scrolling from 1700 by -700 ends on it at 1000.
            dx = -oldX;
            // The children are rotated, so the start position moves by one screen.
            oldX += width;

            shiftLastToFront();
        } else { // same screen
            // For the same page, the view scrolls back to its own offset with no rotation. oldX
            // 1200 at screen 1 gives dx -200.
            dx = screenDelta - oldX;
        }

        // Half a millisecond per pixel, so the 700 px example runs for 350 ms. Without animation
        // the duration is 0 and the scroller jumps at once.
        final int duration = withAnimation ? (int) (Math.abs(dx) * scrollFactor) : 0;
        scroller.startScroll(oldX, 0, dx, 0, duration);
        // The invalidate leads to computeScroll, which drives the scroller frame by frame.
        invalidate();

        // The end runnable is posted for every scroll, at once when the duration is 0.
        postDelayed(scrollEndRunnable, duration);
    }

    public int getCurrentItem() {
        return currentScreen;
    }

    /**
     * Protected so subclasses can read it. This class only stores it and returns it from
     * getOnSwitchListener.
     */
    protected SwitchListener switchListener = null;

    public interface SwitchListener {}

    public SwitchListener getOnSwitchListener() {
        return switchListener;
    }

    public void setOnSwitchListener(SwitchListener listener) {
        this.switchListener = listener;

        // Setting a listener runs onChildCountChanged again with the current count, so a subclass
        // hook can react to the new listener.
        onChildCountChanged(getChildCount());
    }

    public DisableLayoutListener getOnDisableRequestLayout() {
        return disableLayoutListener;
    }

    public void setOnDisableRequestLayout(DisableLayoutListener listener) {
        this.disableLayoutListener = listener;
    }

    public interface DisableLayoutListener {
        void onLayoutDisabledChanged(boolean disabled);
    }
}
