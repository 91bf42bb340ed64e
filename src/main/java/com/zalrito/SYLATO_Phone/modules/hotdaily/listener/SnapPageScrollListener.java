/*
 * Turns RecyclerView scroll callbacks into page-style events for a list paged by a SnapHelper. On
 * each scroll it finds the view the SnapHelper would snap to and measures how far that view still
 * is from its snap point. It then reports a page position, a fraction and a pixel offset through
 * onPageScrolled. It also remembers the last snap position, so onScrollStateChanged can report it
 * through onPageSnapped once scrolling goes idle.
 */
package com.zalrito.SYLATO_Phone.modules.hotdaily.listener;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * @Description: 处理滚动时是否已经吸附到子面板上
 */
public abstract class SnapPageScrollListener extends RecyclerView.OnScrollListener{
    //记录上一次吸附成功的SnapViewPosition
    private int lastSnapPosition = -1;
    /**
     * If still null on a scroll, this is taken from the RecyclerView's fling listener, because an
     * attached SnapHelper installs itself as that listener; a subclass may also set it beforehand.
     */
    @Nullable protected SnapHelper snapHelper;

    /**
     * init onScrolled method
     * @param recyclerView RecyclerView
     * @param dx offset x
     * @param dy offset y
     */
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 1.获取到当前滚动到的Item位置
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // 尝试去获取RecyclerView Attach的SnapHelper
        if (snapHelper == null) {
            RecyclerView.OnFlingListener listener = recyclerView.getOnFlingListener();
            if (listener instanceof SnapHelper)
                snapHelper = (SnapHelper) listener;
        }
        View snapView = null;
        int snapViewPosition = RecyclerView.NO_POSITION;
        // 2.获取到当前获得Fling的View
        if (layoutManager != null &&
                (snapView = snapHelper.findSnapView(layoutManager)) !=null)
            snapViewPosition = layoutManager.getPosition(snapView);
        // 特殊情况处理
        if (snapViewPosition == RecyclerView.NO_POSITION)
            return;
        // 3.获取需要滚动的距离
        if (lastSnapPosition != snapViewPosition) {
            // Saved before the position is moved back below, so onPageSnapped gets the snap view's
            // own position.
            lastSnapPosition = snapViewPosition;
        }

        int targetOffset = 0;
        float snapOffsetRatio = 0f;
        // Remaining snap distance of the snap view as x and y; only the axis the layout manager
        // scrolls on is read below.
        int[] snapOffsetList = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
        if (snapOffsetList != null) {
            // 计算当前View的偏移量
            if (layoutManager.canScrollHorizontally()) {
                targetOffset = snapOffsetList[0];
                snapOffsetRatio = (float) snapOffsetList[0] / snapView.getWidth();
            }
            else {
                targetOffset = snapOffsetList[1];
                snapOffsetRatio = (float) snapOffsetList[1] / snapView.getHeight();
            }
        }
        //偏移量不大于0时直接使用当前View的偏移量
        if (snapOffsetRatio <= 0f) {
            // A non-positive distance keeps the snap view as the page: with width 800 and distance
            // -200 the report is position p, ratio 0.25, 200 px.
            snapOffsetRatio = Math.abs(snapOffsetRatio);
            targetOffset = Math.abs(targetOffset);
        }
        else {
            //否则使用前一个View的偏移量
            int lastPageOffset = 0;
            // A positive distance reports the previous page instead, using that view's distance
            // over the snap view's size: at position p-1, a distance of -600 with width 800 gives
            // 0.75 and 600 px.
            snapOffsetRatio = 0f;
            snapViewPosition -= 1;
            View lastPageView = layoutManager.findViewByPosition(snapViewPosition);
            int[] lastPageOffsetList = new int[2];
            // If the previous view is not laid out, the array stays zero and p-1 is reported with
            // 0 and 0.
            if (lastPageView != null) {
                lastPageOffsetList = snapHelper.calculateDistanceToFinalSnap(layoutManager, lastPageView);
            }
            if (lastPageOffsetList != null) {
                // 计算前一个View的偏移量
                if (layoutManager.canScrollHorizontally()) {
                    lastPageOffset = lastPageOffsetList[0];
                    snapOffsetRatio = (float) lastPageOffsetList[0] / snapView.getWidth();
                }
                else {
                    lastPageOffset = lastPageOffsetList[1];
                    snapOffsetRatio = (float) lastPageOffsetList[1] / snapView.getHeight();
                }
            }
            snapOffsetRatio = Math.abs(snapOffsetRatio);
            targetOffset = Math.abs(lastPageOffset);
        }

        // 通知当前页面的滚动偏移
        onPageScrolled(snapViewPosition, snapOffsetRatio, targetOffset);
    }

    /**
     * If Page already snapped,we should notify the observer
     */
    @CallSuper
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 特殊情况处理
        if (lastSnapPosition == RecyclerView.NO_POSITION)
            return;
        // onPageSnapped fires on every change to idle once any snap position has been seen,
        // repeating the last one even if the page did not change; an override must call super or
        // this stops.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            //说明已经滚动结束
            onPageSnapped(lastSnapPosition);
        }
    }

    /**
     * Implementation this method and do something
     * @param position  index
     * @param positionOffset    offsetRatio
     * @param positionOffsetPixels  offsetPixel
     */
    public abstract void onPageScrolled(
            int position,
            float positionOffset,
            int positionOffsetPixels
    );

    /**
     * Implementation this method and do something
     * @param position  current index
     */
    public abstract void onPageSnapped(int position);
}
