/*
 * Runs a load-more action when a ViewPager2 scrolls near the end of its adapter. attach registers
 * the page callback and adds the helper as an observer of the given Lifecycle. On ON_DESTROY,
 * detach unregisters the callback and the observer removes itself. detach can also be called
 * directly to stop listening early.
 */
package com.zalrito.SYLATO_Phone.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 功能: ViewPager2触发到底时间监听
 */
public class ViewPager2ArriveBottomHelper implements LifecycleObserver {

    @NonNull
    private final ViewPager2 viewPager;

    @NonNull
    private final Runnable loadMoreAction;

    public ViewPager2ArriveBottomHelper(@NonNull ViewPager2 viewPager, @NonNull Runnable loadMoreAction) {
        this.viewPager = viewPager;
        this.loadMoreAction = loadMoreAction;
    }

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            RecyclerView.Adapter adapter = viewPager.getAdapter();
            if(adapter == null){
                return;
            }

            // Fires when two or fewer pages remain after position, e.g. 10 items at position 7
            // gives 10-7-1 = 2. onPageScrolled is called repeatedly during a scroll, so the action
            // can run many times and must tolerate repeat calls.
            if(adapter.getItemCount() - position - 1 <= 2){
                loadMoreAction.run();
            }
        }
    };

    public void attach(@NonNull Lifecycle lifecycle){
        lifecycle.addObserver(this);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner source){
        detach();
        source.getLifecycle().removeObserver(this);
    }

    public void detach(){
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }


}
