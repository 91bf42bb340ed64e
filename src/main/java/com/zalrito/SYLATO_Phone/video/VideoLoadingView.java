/*
 * A cycle loading view that uses video-specific line and background drawables.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.globalloading.CycleLoadingView;

public class VideoLoadingView extends CycleLoadingView {
    public VideoLoadingView(Context context) {
        super(context);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the inherited lineDrawable and bgDrawable fields from the two video loading resources.
     */
    @Override
    protected void loadDrawables() {
        lineDrawable = getResources().getDrawable(R.drawable.video_loading_cycle_line);
        bgDrawable = getResources().getDrawable(R.drawable.video_loading_cycle_bg);
    }
}
