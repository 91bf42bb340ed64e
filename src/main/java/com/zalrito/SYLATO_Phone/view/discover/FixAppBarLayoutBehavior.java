/*
 * Changes how AppBarLayout handles nested scrolling during flings. A flag set when a fling starts
 * stops onStopNestedScroll from reaching the superclass until the next non-touch pre-scroll clears
 * it. Non-touch scrolling is also stopped once the bar is fully expanded or fully collapsed, and a
 * non-touch stop is passed to the superclass as a touch stop.
 */
package com.zalrito.SYLATO_Phone.view.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    /**
     * True from the start of a fling until the first non-touch pre-scroll.
     */
    private boolean flinging = false;

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return flingAppBar(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    public FixAppBarLayoutBehavior() {
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        // fling 过程中不停止嵌套滚动，非触摸类型按触摸类型处理
        if (!flinging) {
            if (type == ViewCompat.TYPE_NON_TOUCH) {
                type = ViewCompat.TYPE_TOUCH;
            }
            super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Clearing the flag here lets later stop calls reach the superclass again.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            flinging = false;
        }
        stopNestedScrollAtEdge(dy, child, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Uses the unconsumed dy, so scroll left over at an edge ends the non-touch scroll.
        stopNestedScrollAtEdge(dyUnconsumed, child, target, type);
    }

    /**
     * Offset 0 means fully expanded and -totalScrollRange means fully collapsed. For example, with
     * a range of 300, dy > 0 at offset -300 stops the scroll, and so does dy < 0 at offset 0.
     */
    private void stopNestedScrollAtEdge(int dy, AppBarLayout child, View target, int type) {
        // 非触摸滚动到达 appBar 顶端或底端时停止嵌套滚动
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            final int currOffset = getTopAndBottomOffset();
            if ((dy < 0 && currOffset == 0)
                    || (dy > 0 && currOffset == -child.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    /**
     * Sets the flag before delegating, so a stop that arrives while the fling is starting is
     * ignored.
     */
    public boolean flingAppBar(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        this.flinging = true;
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
}
