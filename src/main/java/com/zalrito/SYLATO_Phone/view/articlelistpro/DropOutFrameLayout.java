/*
 * A FrameLayout that feeds every touch event to a GestureDetector driven by an
 * EdgeSwipeGestureListener while still dispatching the event normally to its children. The
 * listener is disabled for the rest of a gesture once a descendant has asked this layout not to
 * intercept, and that flag is reset at the start of each new gesture.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DropOutFrameLayout extends FrameLayout {

    protected EdgeSwipeGestureListener gestureListener;
    private GestureDetector gestureDetector;

    public DropOutFrameLayout(Context context) {
        super(context);
        initGesture();
    }

    public DropOutFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }

    public DropOutFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture();
    }

    private void initGesture() {
        gestureListener = new EdgeSwipeGestureListener(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // no-op listener; makes this layout clickable
            }
        });
    }

    private boolean interceptDisallowed = false;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // Records the child's request so dispatchTouchEvent can turn the edge-swipe listener off
        // while a child owns the gesture.
        interceptDisallowed = disallowIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Clears the flag at the start of each gesture, so a request made during the previous
            // gesture does not carry over.
            interceptDisallowed = false;
        }
        gestureListener.setDisabled(interceptDisallowed);
        // The detector sees each event before the children; its result is ignored, and the return
        // value always comes from the normal dispatch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

}
