/*
 * Feeds every touch event that reaches this layout to an edge-swipe gesture detector before normal
 * dispatch. While a child has asked its parents not to intercept the current gesture, the swipe
 * listener is muted. The muted flag is tracked locally and reset at the start of each new gesture.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class DropOutConstraintLayout extends ConstraintLayout {

    private GestureDetector gestureDetector;

    protected com.zalrito.SYLATO_Phone.view.articlelistpro.EdgeSwipeGestureListener gestureListener;

    public DropOutConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }

    public DropOutConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture();
    }

    /**
     * Mirrors the last disallow-intercept request from a child; each dispatch reads it to switch
     * the swipe listener off.
     */
    private boolean disallowIntercept = false;

    private void initGesture() {
        gestureListener = new com.zalrito.SYLATO_Phone.view.articlelistpro.EdgeSwipeGestureListener(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing. just used for eat event
            }
        });


    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // ViewGroup also clears its own disallow state on a new down event, so the mirror is
            // reset to match; otherwise one child's request would keep swipes muted for later
            // gestures.
            disallowIntercept = false;
        }

        if (gestureDetector != null && gestureListener != null) {
            gestureListener.setDisabled(disallowIntercept);
            // The detector only observes: its return value is ignored, and the event always
            // continues to the normal dispatch below.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
