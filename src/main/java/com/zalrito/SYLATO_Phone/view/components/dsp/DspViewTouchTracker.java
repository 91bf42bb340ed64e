/*
 * Records touch coordinates, times and view size for one item view so that click-stat URLs can be
 * filled in. onTouch writes the down point on ACTION_DOWN and the up point on ACTION_UP or
 * ACTION_CANCEL into a single DspLayoutConfig that getDspConfig hands back. DspStatParams later
 * reads those fields under the matching tokens. Values from a previous gesture remain until
 * overwritten.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspLayoutConfig;

/**
 * view 点击事件监听
 */

public class DspViewTouchTracker implements DspTouchListener {

    /**
     * The config's fields are reused as slots. titleColor/titleSize hold the view-relative down
     * point and imageWidth/imageHeight the raw down point. iconSize/paddingLeft and
     * paddingRight/paddingTop hold the same for the up point, and cornerRadius/maxLines hold the
     * view size.
     */
    private DspLayoutConfig clickInfo = new DspLayoutConfig();

    public DspViewTouchTracker(Context context) {

    }

    @Override
    public void onTouch(View view, MotionEvent event) {
        // 配置对象的字段用于记录点击坐标、时间和尺寸
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX/getY are relative to the touched view, whereas DspListTouchTracker measures
                // against the item's visible rectangle.
                int titleColor = (int) event.getX();
                clickInfo.setTitleColor(titleColor);
                int titleSize = (int) event.getY();
                clickInfo.setTitleSize(titleSize);
                clickInfo.setImageHeight((int) event.getRawY());
                clickInfo.setImageWidth((int) event.getRawX());
                long startTime = System.currentTimeMillis();
                clickInfo.setStartTime(startTime);
                // Size is captured on down as well as up, so a config read after only a down event
                // still carries a width and height.
                clickInfo.setCornerRadius(view.getWidth());
                clickInfo.setMaxLines(view.getHeight());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int iconSize = (int) event.getX();
                clickInfo.setIconSize(iconSize);
                int paddingLeft = (int) event.getY();
                clickInfo.setPaddingLeft(paddingLeft);
                clickInfo.setPaddingRight((int) event.getRawX());
                clickInfo.setPaddingTop((int) event.getRawY());
                long endTime = System.currentTimeMillis();
                clickInfo.setEndTime(endTime);
                clickInfo.setCornerRadius(view.getWidth());
                clickInfo.setMaxLines(view.getHeight());
                break;
            // Move events change nothing, so the up values are those of the final event.
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
        }
    }


    @Override
    public DspLayoutConfig getDspConfig() {
        return clickInfo;
    }
}
