/*
 * Lays out a horizontal stack of cards for a RecyclerView, using one integer scrollOffset that
 * grows by stackStep per item and drawing only the front item plus one neighbour on each side.
 * Drags reach fillViews through scrollHorizontallyBy. Slow releases and flings are caught by the
 * manager's own touch and fling listeners and turned into an ObjectAnimator on the animateValue
 * property, whose per-frame deltas go through the same fillViews path. The first layout measures
 * one item to set itemWidth and stackStep, then jumps to the last item or to a position queued by
 * scrollToPosition. Adapter changes and requestLayout clear the initialized flag, so that
 * measurement runs again.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

class StackLayoutManager extends RecyclerView.LayoutManager {

    //Item的宽度(横向排列)
    private int itemWidth;

    //Item的间距(横向排列)
    private int itemMargin = 0;

    //Item滚动的偏移量
    private int scrollOffset;

    /**
     * Scroll distance that moves the stack by exactly one item (itemWidth + itemMargin). It stays
     * 0 until the first layout measures an item, and the code that divides by it checks for 0
     * before using the result.
     */
    private int stackStep;

    //最小的Fling速度
    private int minFlingVelocity;

    //视图回收器
    private RecyclerView.Recycler recycler;

    //判断是否已经初始化了
    private boolean initialized;

    //即将要滚动到的Position(跳转的Position)
    private int pendingPosition = -1;

    //这个是动画持续的时间，如果觉得惯性滚动时间太短或太长可以调整这个值
    private int animDuration = 250;

    /**
     * Number of items the rotation and scale formulas spread over; with 2, getItemRotation turns
     * an item 3 degrees for each whole step it lies away from the current offset.
     */
    private int visibleItems = 2;

    /**
     * Scale for items behind the next one; at 1f, computeItemScale gives the next item 1 whatever
     * the fraction.
     */
    private float backScale = 1f;

    private OnStackScrollListener listener;

    //接口的引用
    public void setListener(@NonNull OnStackScrollListener listener) {
        WeakReference<OnStackScrollListener> listenerWeakReference = new WeakReference<>(listener);
        this.listener = listenerWeakReference.get();
    }

    //惯性滚动辅助
    private ObjectAnimator scrollAnimator;
    //最后一次播放的动画值
    private int lastAnimatedValue;

    private RecyclerView recyclerView;

    //速度追踪器
    private VelocityTracker velocityTracker;

    //记录按下时的手指标识
    private int activePointerId;

    /**
     * One VelocityTracker is obtained here and reused for every gesture the touch listener sees;
     * auto-measure lets the RecyclerView size itself from its laid-out children.
     */
    StackLayoutManager() {

        velocityTracker = VelocityTracker.obtain();

        setAutoMeasureEnabled(true);

    }

    //这是RecyclerView的一个带动作的回调函数，当Adapter里面对应的数据集更换时，会回调这个函数
    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {

        // Clearing the flag and the offset makes the next onLayoutChildren measure an item again
        // and position the stack from scratch, at the last item or at a queued position.
        initialized = false;

        scrollOffset = 0;

    }

    /**
     * scrollBy negates dx, so a positive dx from RecyclerView lowers scrollOffset; the value
     * returned is -dx, or 0 when the move would leave the range 0 to (itemCount - 1) * stackStep.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {

        return scrollBy(recycler, dx);

    }

    //用来决定当前视图是否支持横向滑动
    @Override
    public boolean canScrollHorizontally() {

        return true;

    }

    @Override
    public boolean isAutoMeasureEnabled() {

        return true;

    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {

        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Nothing is laid out for an empty adapter, and the stored offset and measurements are
        // kept.
        if (getItemCount() <= 0) {

            return;

        }

        // When a position is queued but the state reports no items, every child is removed instead
        // of laid out.
        if (pendingPosition != -1 && state.getItemCount() == 0) {

            removeAndRecycleAllViews(recycler);

            return;

        }

        // A pre-layout pass with no children yet does nothing; the real layout pass follows.
        if (getChildCount() == 0 && state.isPreLayout()) {

            return;

        }

        //保存Recycler引用
        this.recycler = recycler;

        //移除当前附着的所有的View
        detachAndScrapAttachedViews(recycler);

        // First layout measures and then jumps. With 5 items, a measured width of 300 and nothing
        // queued, stackStep becomes 300 and scrollOffset lands on 1200, the last item; a queued
        // position 2 would land it on 600.
        if (!initialized) {

            //从缓存区取得一个子布局的View，因为只是为了取得Item宽高，所以这个View不会被添加到RecyclerView
            View view = recycler.getViewForPosition(getItemCount() - 1);

            if (view == null) return;

            //添加一个零宽的测量边界，测量出一个Item的宽度，然后将其存储
            measureChildWithMargins(view, 0, 0);
            // Only the last item is measured, so every item is treated as having its width.
            itemWidth = view.getMeasuredWidth();

            // itemMargin is 0, so one step equals one item width.
            stackStep = itemWidth + itemMargin;

            // The measuring view goes straight back to the recycler; fillViews fetches fresh views
            // for the positions it shows.
            removeAndRecycleView(view, recycler);

            int offset = computeTargetOffset();

            // computeTargetOffset returns the negated absolute target, and scrollBy negates it
            // again. fillViews therefore receives target minus scrollOffset, so scrollOffset ends
            // exactly on the target whatever it held before.
            scrollBy(recycler, offset + scrollOffset);

            //将定位修改为true
            initialized = true;

        } else {

            // Lays the views out again at the current offset, pulled back into range if items were removed.
            scrollOffset = Math.min(scrollOffset, (getItemCount() - 1) * stackStep);
            // A zero delta still passes the range check after the clamp, so this only re-fills the
            // views at the clamped offset; for example, 5 items at offset 1200 with 2 removed
            // clamp to 600.
            scrollBy(recycler, 0);

        }

    }

    /**
     * return current position
     * 返回当前的position
     */
    public int getCurrentPosition() {

        // Returns -1 before the first measurement. Otherwise integer division floors to the item
        // whose step holds the offset, so offset 650 with step 300 gives 2.
        if (stackStep == 0) return -1;

        return scrollOffset / stackStep;

    }

    /**
     * 计算指定位置偏移量
     */
    private int computeTargetOffset() {

        // Targets the last item by default. A queued pendingPosition replaces that target and is
        // consumed here, so it applies to one layout only; the sign is flipped because scrollBy
        // negates it again.
        int offset = (getItemCount() - 1) * stackStep;

        if (pendingPosition != -1) {

            offset = pendingPosition * stackStep;

            pendingPosition = -1;

        }

        return -offset;

    }

    /**
     * 按取反后的偏移量填充View
     */
    private int scrollBy(RecyclerView.Recycler recycler, int offset) {

        return fillViews(recycler, offset * -1);

    }

    /**
     * 填充View
     */
    private int fillViews(RecyclerView.Recycler recycler, int dx) {

        // Any move that would put the offset below 0 or past the last item is rejected: it returns
        // 0 and leaves the children as they were. Adding 0f makes the division float, so a zero
        // stackStep yields infinity or NaN rather than an exception before the explicit check.
        if (scrollOffset + dx < 0 || (scrollOffset + dx + 0f) / stackStep > getItemCount() - 1 || stackStep == 0)

            return 0;

        //移除附着的View
        detachAndScrapAttachedViews(recycler);

        //更新偏移量
        scrollOffset += dx;

        //算出第一个View的Position和最后一个View的Position
        int firstPos = scrollOffset / stackStep;

        // At most three positions are shown: the one before the front item, the front item and the
        // next. Offset 650 with step 300 puts firstPos at 2 and fills 1 to 3; firstPos 0 starts at
        // 0, and the last item has no next.
        int firstVisiblePos = firstPos - 1;
        int lastVisiblePos = firstPos + 1 > getItemCount() - 1 ? getItemCount() - 1 : firstPos + 1;

        for (int i = firstVisiblePos <= 0 ? 0 : firstVisiblePos; i <= lastVisiblePos; i++) {

            View view = recycler.getViewForPosition(i);

            if (view == null) return dx;

            // The minimum fling speed comes from each filled view's configuration, so it stays 0
            // until a fill has run.
            minFlingVelocity = ViewConfiguration.get(view.getContext()).getScaledMinimumFlingVelocity();

            float scaleVal = getItemProgress(i);
            float rotation = getItemRotation(i);

            // Share of the front item still left to scroll past, in (0, 1]; offset 650 with step
            // 300 gives (900 - 650) / 300 ≈ 0.83, and it is the same for every view in this pass.
            float index = getItemFraction(firstPos);

            addView(view);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            // Shift for items behind the front one: three quarters of the left margin, scaled by
            // that share, so a 40 px margin at 0.83 gives about 25 px.
            float c = lp.leftMargin * 0.75F * index;

            measureChildWithMargins(view, 0, 0);

            // The left edge comes from getItemX, pulled left by half of any shrink and by both
            // horizontal margins; the right edge adds those margins back.
            int l = (int) (getItemX(i) - itemWidth * (1 - scaleVal) / 2) - (lp.leftMargin + lp.rightMargin);

            int t = lp.topMargin;

            int r = l + itemWidth + lp.rightMargin + lp.leftMargin;

            int b = view.getMeasuredHeight() + lp.topMargin * 2 + lp.bottomMargin;

            // Only items after the front one are shifted by c. Both vertical edges grow by c and
            // both horizontal edges shrink by it, moving the item down and to the left; compound
            // assignment truncates the float to int.
            if (i > firstPos) {

                t += c;

                r -= c;

                b += c;

                l -= c;

            }

            // layoutDecoratedWithMargins takes the margins back off these bounds, so the child
            // itself is placed exactly itemWidth wide at its measured height.
            layoutDecoratedWithMargins(view, l, t, r, b);

            // The item before the front one is held at -3 degrees. The rest tilt by
            // getItemRotation, for example 2.5 degrees for item 3 at offset 650 with step 300.
            if (i <= firstVisiblePos) {

                view.setRotation(-3f);

            } else {

                view.setRotation(rotation);

            }

            if (listener != null) {

                // The listener is called once per placed view, each time with the same front share
                // and position.
                listener.onScrolled(index, firstPos);

            }

        }

        return dx;

    }

    /**
     * 返回速度绝对值更大的速度
     */
    private int maxMagnitude(int xVel, int yVel) {

        // Ties go to yVel.
        return Math.abs(xVel) > Math.abs(yVel) ? xVel : yVel;

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onAttachedToWindow(RecyclerView view) {

        super.onAttachedToWindow(view);

        // The RecyclerView is kept for the animator's end callback and for resetScrollState; the
        // two listeners installed here drive snapping and flings.
        this.recyclerView = view;

        view.setOnTouchListener(onTouchListener);

        view.setOnFlingListener(onFlingListener);

    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {

        super.onDetachedFromWindow(view, recycler);

        view.setOnTouchListener(null);

        // The fling listener is cleared only if it is still this manager's, while the touch
        // listener is cleared unconditionally.
        if (view.getOnFlingListener() == onFlingListener) {

            view.setOnFlingListener(null);

        }

    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (velocityTracker == null) return false;

            // Every event goes into the tracker, so the velocity read at ACTION_UP covers the
            // whole gesture.
            velocityTracker.addMovement(event);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // A new touch stops any running snap or fling animation, leaving the stack where
                // it is.
                if (scrollAnimator != null && scrollAnimator.isRunning()) {

                    scrollAnimator.cancel();

                }

                // The first pointer's id is the one whose velocity is read on release.
                activePointerId = event.getPointerId(0);

            }

            if (event.getAction() == MotionEvent.ACTION_UP) {

                if (v.isPressed()) {

                    v.performClick();

                }

                // Velocity is measured in pixels per second, capped at 14000.
                velocityTracker.computeCurrentVelocity(1000, 14000);

                float xVel = velocityTracker.getXVelocity(activePointerId);

                if (stackStep == 0) return false;

                int index = scrollOffset % stackStep;

                // A slow release between items snaps to the nearer item; faster releases, and
                // offsets already on a step boundary, get no snap here.
                if (Math.abs(xVel) < minFlingVelocity && index != 0) {

                    int dx;

                    // With step 300, a remainder of 200 moves forward by 100 and a remainder of
                    // 100 moves back by 100.
                    if (index >= stackStep / 2) {

                        dx = stackStep - index;

                    } else {

                        dx = -index;

                    }

                    float val = (dx + 0f) / stackStep;

                    // Duration scales with the share of a step to travel: 100 of 300 with
                    // animDuration 250 gives 83 ms.
                    int duration = (int) (Math.abs(val) * animDuration);

                    animateScrollTo(duration, dx);

                }

            }

            // Returning false lets RecyclerView handle the event as usual.
            return false;

        }

    };

    private RecyclerView.OnFlingListener onFlingListener = new RecyclerView.OnFlingListener() {

        @Override
        public boolean onFling(int velocityX, int velocityY) {

            // Returning true claims the fling, so RecyclerView never runs its own fling scroll.
            if (stackStep == 0) return true;

            int index = scrollOffset % stackStep;

            //正常的距离
            int dx = stackStep - index;

            //惯性滚动使用的最大速度
            int maxVel = maxMagnitude(velocityX, velocityY);

            // A velocity of zero or more moves back to the start of the current item, and a
            // negative one moves forward by the rest of the step; a remainder of 100 of 300 gives
            // -100 or 200.
            if (maxVel * -1 <= 0) {

                dx = -index;

            }

            //计算惯性滚动的时间
            int duration = computeFlingDistance(Math.abs(dx), (float) Math.abs(maxVel));

            animateScrollTo(duration, dx);

            // The RecyclerView is put back into its idle scroll state, because the animator, not
            // RecyclerView, performs this scroll.
            resetScrollState();

            return true;

        }

    };

    /**
     * 计算惯性滑动的时间
     */
    private int computeFlingDistance(int offset, float velocity) {

        int duration;

        if (stackStep == 0) return 0;

        // Returns a duration, not a distance: half the travelled share of a step, plus half of
        // minFlingVelocity over the speed, times animDuration. For 150 of 300 at 3000 px/s with a
        // minimum of 150, that is (0.25 + 0.025) * 250 = 68 ms; a zero velocity adds nothing.
        float distanceRatio = (float) offset * 0.5F / stackStep;

        //velocity
        if (velocity > 0) {

            float base = (float) minFlingVelocity * 0.5F;

            distanceRatio += base / velocity;

        }

        duration = (int) (distanceRatio * animDuration);

        return duration;

    }

    /**
     * 惯性滚动
     *
     * @param duration 惯性时间
     * @param dest     终点
     */
    private void animateScrollTo(int duration, int dest) {

        // A running animator is cancelled first; otherwise two animators would feed deltas through
        // the shared lastAnimatedValue.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {

            scrollAnimator.cancel();

        }

        // Animates from 0 to dest through setAnimateValue, which the animator finds by property
        // name, so dest is a change relative to the current scrollOffset.
        scrollAnimator = ObjectAnimator.ofInt(this, "animateValue", 0, dest);

        scrollAnimator.setDuration(duration);

        scrollAnimator.start();

        // Both callbacks reset lastAnimatedValue, so the deltas of the next animation start from
        // 0.
        scrollAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                lastAnimatedValue = 0;

                // On a normal end, any scroll RecyclerView still has in progress is stopped as
                // well.
                recyclerView.stopScroll();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

                lastAnimatedValue = 0;

            }

        });

    }

    /**
     * 获取元素的缩放比例
     */
    private float getItemProgress(int i) {

        return computeItemScale(i);

    }

    private float getItemRotation(int i) {

        if (stackStep == 0 || visibleItems == 0) return 0f;

        // Rotation in degrees, 6 / visibleItems per step the item lies past the current offset:
        // offset 650 with step 300 gives -0.5 for item 2 and 2.5 for item 3.
        float fraction = (scrollOffset + 0f) / stackStep;
        float rotation = -(fraction - i) / visibleItems;

        rotation *= 6;

        return rotation;

    }

    /**
     * 0 --> 1
     */
    private float getItemFraction(int i) {

        if (stackStep == 0) return 1f;

        // Remaining share of item i's step: 1 when the offset sits at the item's start,
        // approaching 0 as it nears the next item.
        return (float) ((i + 1) * stackStep - scrollOffset) / stackStep;

    }

    private float computeItemScale(int i) {

        if (stackStep == 0) return 1f;

        int pos = scrollOffset / stackStep;
        float fraction = (scrollOffset + 0f) / stackStep - pos;
        float result = 0f;

        // The fraction terms are scaled by 0f. So the current item, and up to visibleItems items
        // before it, get 1; the next item blends from backScale to 1 over the first half of the
        // step; later items get backScale; anything further back gets 0.
        if (i >= pos) {
            if (i == pos) {
                result = 1 - fraction * 0f / visibleItems;
            } else if (i == ++pos) {
                // ++pos changes pos only inside this branch; with backScale at 1, both arms give
                // 1.
                result = fraction > 0.5F ? backScale + (1 - backScale) : backScale + (1 - backScale) * fraction * 2;
            } else {
                result = backScale;
            }
        } else if (i >= pos - visibleItems) {
            result = 1f - (fraction + pos - i) * 0f / visibleItems;
        }

        return result;

    }

    private int getItemX(int i) {

        if (stackStep == 0) return 0;

        // Splits the offset into the front position, the pixel remainder inside its step, and that
        // same remainder as a share of the step.
        int pos = scrollOffset / stackStep;
        int remainder = scrollOffset % stackStep;
        float fraction = (scrollOffset + 0f) / stackStep - pos;

        return computeItemX(i, pos, remainder, fraction);

    }

    private int computeItemX(int i, int pos, int remainder, float fraction) {

        int x;
        float progress = getItemProgress(i);

        int offset = computeItemOffset(i, pos, remainder, fraction);

        // Items are placed from the right: x is the view width minus the item's offset and its
        // scaled width, so an offset of 0 puts the item's right edge on the right side.
        x = (int) (getWidth() - offset - itemWidth * progress);

        return x;

    }

    private int computeItemOffset(int i, int pos, int remainder, float fraction) {

        int offset;
        // With itemMargin at 0, the front item and those before it get offset 0.
        if (i <= pos) {
            if (i == pos) {
                offset = (int) (itemMargin * (visibleItems - fraction));
            } else {
                offset = (int) (itemMargin * (visibleItems - fraction - (pos - i)));
            }
        } else {
            if (i == pos + 1) {
                // The next item starts one step further left and closes in as the remainder grows:
                // step 300 with remainder 0 gives 300, and remainder 50 gives 250.
                offset = itemMargin * visibleItems + stackStep - remainder;
            } else {
                float progress = getItemProgress(pos + 1);
                offset = (int) (itemMargin * visibleItems + stackStep - remainder + progress * (stackStep - itemMargin) + itemMargin);
                //后续每一项再叠加一个步长
                int extraItems = i - pos - 2;
                // Items two or more past the front add one more step each, less the space saved by
                // backScale; with backScale 1 that is a plain step.
                offset = (int) (offset + stackStep * extraItems - extraItems * (1 - backScale) * (stackStep - itemMargin));
            }
            // Offsets for later items are clamped at 0, so they stop at the right-hand edge.
            if (offset <= 0) {
                offset = 0;
            }
        }
        return offset;

    }

    //当前动画进行到的数值
    private int animatedValue;

    @Keep
    public void setAnimateValue(int value) {

        this.animatedValue = value;

        int dx = animatedValue - lastAnimatedValue;

        scrollBy(recycler, dx * -1);

        lastAnimatedValue = value;
    }

    @Keep
    public int getAnimateValue() {

        return animatedValue;
    }

    /**
     * The reflected RecyclerView.setScrollState is looked up once and cached here.
     */
    private Method setScrollStateMethod;

    private void resetScrollState() {

        try {

            if (setScrollStateMethod == null) {

                setScrollStateMethod = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);

                setScrollStateMethod.setAccessible(true);

            }

            // Passes 0, the value of RecyclerView.SCROLL_STATE_IDLE; any reflection failure is
            // only printed.
            setScrollStateMethod.invoke(recyclerView, 0);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    //用以跳转到指定的Position
    @Override
    public void scrollToPosition(int position) {

        // Positions past the last item are ignored.
        if (position > getItemCount() - 1) return;

        // Before the first measurement, the position is queued for onLayoutChildren to jump to.
        if (stackStep == 0) {

            pendingPosition = position;

            return;

        }

        int index = scrollOffset / stackStep;

        int dx = (position - index) * stackStep;

        // Otherwise the stack animates from the current item by whole steps, with a duration from
        // distance alone: going from 4 to 1 with step 300 moves -900 in 375 ms.
        animateScrollTo(computeFlingDistance(Math.abs(dx), 0f), dx);

    }

    @Override
    public void requestLayout() {

        super.requestLayout();

        // Every layout request also clears initialized, so the next layout re-measures and jumps
        // to the last item or the queued position rather than staying at the current one.
        initialized = false;

    }

    /**
     * Receives the front item's remaining share and position on each fill.
     */
    public interface OnStackScrollListener {

        void onScrolled(float fraction, int pos);

    }

}
