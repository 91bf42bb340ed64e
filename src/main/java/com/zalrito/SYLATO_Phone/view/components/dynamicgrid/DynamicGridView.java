package com.zalrito.SYLATO_Phone.view.components.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A grid whose cells the user drags to a new place after a long press; when that finger is
 * lifted the drop listener hears of it, so the new order can be kept.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onDrop();
    }

    private OnDropListener onDropListener;
    private long downTime = -1;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDropListener(OnDropListener onDropListener) {
        this.onDropListener = onDropListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = event.getEventTime();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && downTime >= 0) {
            // A touch held past the long-press time was a drag, and lifting it is the drop.
            boolean dragged = event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
            downTime = -1;
            if (dragged && onDropListener != null) {
                onDropListener.onDrop();
            }
        }
        return super.onTouchEvent(event);
    }
}
