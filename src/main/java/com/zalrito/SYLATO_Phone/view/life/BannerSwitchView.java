/*
 * Drives the auto-looping switch view with a BannerPagerAdapter of recommended items. The click
 * listener is stored as well as passed on, so it survives adapter replacement and can be set
 * before or after the items. The remaining methods forward to the base view's show, duration and
 * stop calls.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;

import java.util.List;

/**
 * 轮播推广位: the promoted items of a list header, switching by themselves; a tap hands the item to
 * the promote listener.
 */
public class BannerSwitchView extends AutoLoopSwitchView {

    private BannerPagerAdapter adapter;
    private BannerPagerAdapter.ItemSelectListener promoteItemClickListener;

    public BannerSwitchView(Context context) {
        super(context);
    }

    public BannerSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPromoteItemClickListener(BannerPagerAdapter.ItemSelectListener listener) {
        this.promoteItemClickListener = listener;
        if (adapter != null) {
            adapter.setItemSelectListener(listener);
        }
    }

    public void setItemValue(List<RecommendItemModel> items) {
        // Each call builds a fresh adapter and hands it the stored listener; updateItems reuses
        // the existing adapter instead.
        adapter = new BannerPagerAdapter(getContext(), items);
        adapter.setItemSelectListener(promoteItemClickListener);
        setAdapter(adapter);
    }

    /**
     * New items in the banner already shown.
     */
    public void updateItems(List<RecommendItemModel> items) {
        // The first update, before any adapter exists, takes the full setItemValue path.
        if (adapter == null) {
            setItemValue(items);
            return;
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void updateItemValue(List<RecommendItemModel> items) {
        updateItems(items);
    }

    public void setLoopShow(boolean isShow) {
        setShow(isShow);
    }

    public void setSwitchTime(long millis) {
        setDuration(millis);
    }

    public void release() {
        // Looping stops before the adapter is released.
        stop();
        if (adapter != null) {
            adapter.release();
        }
    }

    public void destroy() {
        release();
    }
}
