/*
 * A RecyclerView that, on each touch down or move, tells the activity's pager (id
 * channel_integration_view_pager) whether it may intercept touches, using a flag set from outside.
 * With the flag true, drags inside the list stay with the list. With it false, every touch lets
 * the pager intercept again.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.CanOverScrollViewPager;

public class CarColumnContainer extends RecyclerView {
    /**
     * Passed unchanged to requestDisallowInterceptTouchEvent on each down or move. It starts
     * false, so the pager may intercept until setDisallowParentScrollEnable(true) is called.
     */
    private boolean disallowParentScroll = false;
    public CarColumnContainer(@NonNull Context context) {
        super(context);
    }

    public CarColumnContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CarColumnContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only down and move refresh the request; up and cancel pass straight through.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            updateParentDisallowIntercept();
        }
        return super.dispatchTouchEvent(event);
    }

    private void updateParentDisallowIntercept() {
        Context context = getContext();
        // The pager is looked up only through an Activity context. Any other context leaves the
        // pager untouched.
        if (context instanceof Activity) {
            CanOverScrollViewPager pagerView = ((Activity) context).findViewById(R.id.channel_integration_view_pager);
            if (pagerView != null) {
                pagerView.requestDisallowInterceptTouchEvent(disallowParentScroll);
            }
        }
    }

    public void setDisallowParentScrollEnable(boolean isEnable) {
        disallowParentScroll = isEnable;
    }
}
