/*
 * Hosts the horizontal banner list: init inflates the layout, finds the RecyclerView and attaches
 * a PagerSnapHelper so flings settle on one item. setItemValue then configures the list, uses
 * reflection on RecyclerView fields to make drags and flings register more easily, creates a fresh
 * exposure tracker and adapter, and loads the models. release clears the tracker's exposed tags
 * and detaches the snap helper.
 */
package com.zalrito.SYLATO_Phone.view.discover.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverBannerModel;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * des: "发现" 广告视图
 */
public class DiscoverBannerView extends FrameLayout {


    private DiscoverBannerAdapter adapter;

    private RecyclerView recyclerView;

    private DiscoverBannerExposureTracker exposureTracker;

    PagerSnapHelper snapHelper;


    public DiscoverBannerView(@NonNull Context context) {
        super(context);
        init();
    }

    public DiscoverBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public DiscoverBannerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
            android.view.LayoutInflater.from(getContext()).inflate(R.layout.discover_banner_view_layout, DiscoverBannerView.this);
            recyclerView = (RecyclerView)findViewById(R.id.discover_banner_rcv);
        try {
            snapHelper = new PagerSnapHelper();
            // attachToRecyclerView throws if a fling listener is already set, so any existing one
            // is removed first; any failure leaves the list without snapping.
            recyclerView.setOnFlingListener(null);
            snapHelper.attachToRecyclerView(recyclerView);
        }catch (Exception ignore){}
    }

    public void setItemValue(ArrayList<DiscoverBannerModel> listModels) {
        // Each call builds a new layout manager, tracker and adapter, replacing the previous ones.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true); //当前RecyclerView的item size变化不会影响到RecyclerView宽高的性能优化方式
        recyclerView.requestDisallowInterceptTouchEvent(true); //禁止父容器拦截触摸事件
        recyclerView.setNestedScrollingEnabled(false); //关闭嵌套滑动
        try {
            Class rv = recyclerView.getClass();
            // Field names are looked up by reflection on the view's runtime class; if they are
            // absent, the exception is swallowed and the default touch slop and fling velocity
            // remain.
            Field mTouchSlop = rv.getDeclaredField("mTouchSlop");
            Field mMinFlingVelocity = rv.getDeclaredField("mMinFlingVelocity");
            mTouchSlop.setAccessible(true);
            mMinFlingVelocity.setAccessible(true);
            // A touch slop of 1 pixel lets almost any drag start a scroll, and a minimum fling
            // velocity of 1 lets almost any release fling.
            mTouchSlop.set(recyclerView, 1);
            mMinFlingVelocity.set(recyclerView, 1);
        } catch (Exception e) {
        }

        exposureTracker = new DiscoverBannerExposureTracker(getContext());
        // Attached before the adapter is set; attach does nothing if the list is not visible at
        // this moment.
        exposureTracker.attach(recyclerView);

        //设置适配器
        adapter = new DiscoverBannerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        exposureTracker.setAdapter(adapter);
        // Items are set after setAdapter, and the tracker holds this same adapter to look up
        // models by pk.
        adapter.setItems(listModels);

    }

    /**
     * 释放资源
     */
    public void release() {
        if (exposureTracker != null) {
            exposureTracker.clearExposed();
        }
        exposureTracker = null;
        if (snapHelper!=null) {
            snapHelper.attachToRecyclerView(null);
            snapHelper = null;
        }

    }





}
