/*
 * Records touch coordinates, times and item size for taps inside a ListView, for use as click-stat
 * parameters. onTouch finds the list item under the point and takes its on-screen visible
 * rectangle. It stores down data on ACTION_DOWN and up data on ACTION_UP or ACTION_CANCEL into one
 * DspLayoutConfig, which getDspConfig returns. The config is reused, so values from a previous
 * gesture remain until overwritten.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspLayoutConfig;

/**
 * 列表式点击监听
 */

public class DspListTouchTracker implements DspTouchListener {

    private ListView listView;
    private Rect visibleRect = new Rect();
    /**
     * Field names do not match their use here. titleColor/titleSize hold the down point relative
     * to the item, and imageWidth/imageHeight hold the raw down point. iconSize/paddingLeft and
     * paddingRight/paddingTop hold the same for the up point, and cornerRadius/maxLines hold the
     * item width and height.
     */
    private DspLayoutConfig clickInfo = new DspLayoutConfig();

    public DspListTouchTracker(ListView listView, Context context) {
        this.listView = listView;
    }

    @Override
    public void onTouch(View view, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // pointToPosition gives a negative value (INVALID_POSITION) when no item is under the
        // point, so such events record nothing.
        int position = listView.pointToPosition(x, y);
        if (position < 0) {
            return;
        }
        View itemView = getViewAtPosition(position, listView);
        itemView.getGlobalVisibleRect(visibleRect);
        // 配置对象的字段用于记录点击坐标、时间和尺寸
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example: raw X 540 on an item whose visible rect starts at left 0 gives 540; raw
                // Y 900 with a top of 750 gives 150.
                int titleColor = (int) (event.getRawX() - visibleRect.left);
                clickInfo.setTitleColor(titleColor);
                int titleSize = (int) (event.getRawY() - visibleRect.top);
                clickInfo.setTitleSize(titleSize);
                clickInfo.setImageHeight((int) event.getRawY());
                clickInfo.setImageWidth((int) event.getRawX());

                // Wall-clock milliseconds; DspStatParams divides by 1000 for the second-level
                // tokens.
                long startTime = System.currentTimeMillis();
                clickInfo.setStartTime(startTime);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int iconSize = (int) event.getRawX() - visibleRect.left;
                clickInfo.setIconSize(iconSize);
                int paddingLeft = (int) (event.getRawY() - visibleRect.top);
                clickInfo.setPaddingLeft(paddingLeft);
                clickInfo.setPaddingRight((int) event.getRawX());
                clickInfo.setPaddingTop((int) event.getRawY());
                long endTime = System.currentTimeMillis();
                clickInfo.setEndTime(endTime);
                // Item size is captured only on up or cancel here, whereas DspViewTouchTracker
                // also captures it on down.
                clickInfo.setCornerRadius(itemView.getWidth());
                clickInfo.setMaxLines(itemView.getHeight());
                break;
            // Moves are ignored, so the up values come only from the final event.
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
        }
    }

    /**
     * 获得ListView滑动到指定位置的View
     *
     * @param position 位置
     * @param listView view
     */
    public View getViewAtPosition(int position, ListView listView) {
        // 第一个可见的位置
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // 当前显示的最后一行的下一个位置，-1就是最后一个可见的位置
        int lastVisiblePosition = listView.getChildCount() + firstVisiblePosition - 1;
        View childView;
        // Example: first visible 10 with 5 children gives a last visible position of 14. Position
        // 12 maps to child index 2, while position 20 is built by the adapter.
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            // 不可见时由适配器创建
            childView = listView.getAdapter().getView(position, null, listView);
        } else {
            int childIndex = position - firstVisiblePosition;
            childView = listView.getChildAt(childIndex);
        }
        return childView;
    }


    @Override
    public DspLayoutConfig getDspConfig() {
        return clickInfo;
    }


}
