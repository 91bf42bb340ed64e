/*
 * A GestureDetector built per RecyclerView sees every touch without consuming it; each tap or long
 * press is mapped to a data row and then to the first registered child under the finger. Here long
 * presses test the same child ids as taps, whereas the library checks its separate long-click ids.
 */
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's SimpleClickListener (served releases moved it):
 * a touch listener added to a RecyclerView that turns taps and long presses on a data row into item
 * clicks, or child clicks when they land on a child named by BaseViewHolder.addOnClickListener.
 * Header, footer and load-more rows are skipped.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return dispatch(event, false);
                }

                @Override
                public void onLongPress(MotionEvent event) {
                    dispatch(event, true);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    private boolean dispatch(MotionEvent e, boolean longPress) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        if (!(holder instanceof BaseViewHolder) || position < 0 || position >= adapter.getData().size()) {
            return false;
        }
        for (Integer id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View childView = child.findViewById(id);
            if (childView != null && childView.isShown() && inside(childView, e)) {
                if (longPress) {
                    onItemChildLongClick(adapter, childView, position);
                } else {
                    onItemChildClick(adapter, childView, position);
                }
                return true;
            }
        }
        if (longPress) {
            onItemLongClick(adapter, child, position);
        } else {
            onItemClick(adapter, child, position);
        }
        return true;
    }

    private static boolean inside(View view, MotionEvent e) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
}
