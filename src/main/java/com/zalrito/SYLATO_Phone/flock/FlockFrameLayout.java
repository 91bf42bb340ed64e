/*
 * Frame layout that forwards single taps to the child under the finger. It installs a delegate on
 * the gestureListener it inherits from DropOutFrameLayout; when that listener is null, no
 * forwarding is set up. A tap looks for the topmost visible child whose hit rect holds the point,
 * briefly makes that child clickable to fire its click listener, then passes the event to the
 * default handler.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.view.articlelistpro.DropOutFrameLayout;

/**
 * 圈子使用的 FrameLayout，单击时转发给被点中的子 view
 */
public class FlockFrameLayout extends DropOutFrameLayout {

    public FlockFrameLayout(Context context) {
        super(context);
        initGesture();
    }

    public FlockFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }

    public FlockFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture();
    }

    private void initGesture() {
        // The listener comes from the superclass; when it is null, taps are never forwarded.
        if (gestureListener == null) {
            return;
        }

        gestureListener.setDelegate(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Down and scroll events keep the default handling.
                return super.onDown(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap point from the event and each child's hit rect are both in this layout's
                // coordinates.
                Rect childRect = new Rect();
                int clickX = (int) e.getX();
                int clickY = (int) e.getY();

                // 不拦截可点击的子view的点击事件
                int childCount = getChildCount();
                // Visible children are checked from the topmost (last drawn) downward, and the
                // first one whose hit rect holds the tap gets it. Both the rect and the tap point
                // are in this layout's coordinates.
                for (int i = childCount - 1; i >= 0; i--) {
                    View childView = getChildAt(i);
                    childView.getHitRect(childRect);
                    if (childView.getVisibility() == View.VISIBLE && childRect.contains(clickX, clickY)) {
                        // The child is made clickable only for performClick and ends up
                        // non-clickable afterwards, whatever its earlier state.
                        childView.setClickable(true);
                        childView.performClick();
                        childView.setClickable(false);
                        // Returning after the first match means at most one child gets each tap.
                        return super.onSingleTapUp(e);
                    }
                }
                return super.onSingleTapUp(e);
            }
        });
    }
}
