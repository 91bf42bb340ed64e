/*
 * A RecyclerView that reports it can scroll up while its first child's top sits above the list's
 * top edge, even when the base check says otherwise. While attached it listens on the default
 * EventBus and rebuilds all rows when a LoginEvent arrives.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.event.LoginEvent;
import de.greenrobot.event.EventBus;

/**
 * 修正{@link RecyclerView#canScrollVertically(int)}在第一个Item顶部超出可见区域时的判断。
 */
public class FixedRecyclerView extends RecyclerView {
    public FixedRecyclerView(Context context) {
        super(context);
    }

    public FixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids registering twice when the view is reattached; onDetachedFromWindow
        // unregisters it.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // This branch handles upward checks and also direction 0.
        if (direction < 1) {
            boolean original = super.canScrollVertically(direction);
            // 第一个子View顶部超出时也视为可向上滚动
            return !original && getChildAt(0) != null && getChildAt(0).getTop() < 0 || original;
        }
        return super.canScrollVertically(direction);
    }

    /**
     * 收到事件后刷新列表数据
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        // Without an adapter there is nothing to refresh.
        if(getAdapter() == null)
            return;
        // All bound rows are rebound, since any item may reflect the login state.
        getAdapter().notifyDataSetChanged();
    }
}
