/*
 * A list scroll listener that, on every scroll event and scroll-state change, computes how far
 * each visible child has entered the list and passes that fraction to parallax views. The last
 * reported scroll state is stored so that later onScroll updates carry it. After the parallax
 * update each event is forwarded, unchanged, to the listeners added through addOnScrollListener.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import java.util.ArrayList;

/**
 * 通知处于滑动位置的动画更新，绑定到需要动画处理的游标处理器上
 * <p/>
 * percent = (height-top)/(height*1.0)
 */
public class ParallaxScrollListener implements AbsListView.OnScrollListener {
    /**
     * Forwarded to in the order they were added; the same listener added twice receives each event
     * twice.
     */
    private final ArrayList<OnScrollListener> listeners = new ArrayList<>();
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * 添加滚动数据的监听器，作为通知使用
     *
     * @param listener 更新元素数据的监听器
     */
    public void addOnScrollListener(OnScrollListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The state is stored before the update so children receive the new state in this same
        // pass.
        this.scrollState = scrollState;
        updateParallaxChildren(view);
        for (OnScrollListener listener : listeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateParallaxChildren(view);
        for (OnScrollListener listener : listeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 将当前滑动进度和滑动状态分发给可视差的子View
     *
     * @param gridView 包含滑动归属View
     */
    private void updateParallaxChildren(AbsListView gridView) {
        // 当前处于显示状态的item的数量
        int count = gridView.getChildCount();
        View child;
        // Only attached, visible children are visited, so items scrolled off screen get no further
        // updates until they are laid out again.
        int height = gridView.getHeight();
        int width = gridView.getWidth();

        // 遍历整个可滑动游标区域
        for (int i = 0; i < count; i++) {
            child = gridView.getChildAt(i);
            if (child instanceof ParallaxScrollable) {
                // With a list height of 1000, a child whose top is at 800 gets 0.2, a top at 0
                // gives 1.0, and a top above the list (negative) gives more than 1.
                float percent = (height - child.getTop()) / (height * 1.0f);
                ParallaxScrollable parallaxView = (ParallaxScrollable) child;
                parallaxView.onScroll(percent, scrollState, height, width);
            } else if (child instanceof ViewGroup){
                //兼容第一个是子View的View容器
               View view =  ((ViewGroup) child).getChildAt(0);
               // For a container the fraction uses the container's top, not the inner view's; an
               // empty container yields a null child, which the instanceof check skips.
               float percent = (height - child.getTop()) / (height * 1.0f);
                if(view instanceof ParallaxScrollable){
                    ParallaxScrollable parallaxView = (ParallaxScrollable) view;
                    parallaxView.onScroll(percent, scrollState, height, width);
                }
            }
        }
    }
}
