/*
 * Places a LiveRemoveableAdView of fixed size at the top right of this frame, inset by a padding
 * margin. After every layout it passes its own width and height to that view. When
 * setNeedChange(true) has been called, it asks the view once, on the next layout, to snap
 * vertically into bounds.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveActivityInfoModel;

//直播页推广区域，容纳可移动的推广图
public class LiveAdContentView extends FrameLayout {
    private LiveRemoveableAdView adView;
    private int parentWidth;
    private int parentHeight;
    boolean needChange;

    public LiveAdContentView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LiveAdContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        adView = new LiveRemoveableAdView(getContext());
        LayoutParams layoutParams = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.live_ad_content_view_width), getResources().getDimensionPixelOffset(R.dimen.live_ad_content_view_height));
        layoutParams.gravity = Gravity.RIGHT;
        int padding = getResources().getDimensionPixelOffset(R.dimen.live_ad_content_view_padding);
        layoutParams.setMargins(0, padding, padding, 0);
        addView(adView, layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Sent on every layout, so the ad view always knows the container's current size.
        parentWidth = getWidth();
        parentHeight = getHeight();
        adView.setParentWidth(parentWidth);
        adView.setParentHeight(parentHeight);
        // One-shot: the flag is cleared after a single snap, and the snap uses the size just sent.
        if (needChange) {
            adView.snapVerticalToBounds();
            needChange = false;
        }
    }

    public LiveRemoveableAdView getAdView() {
        return adView;
    }

    public void setActivityInfo(@NonNull LiveActivityInfoModel activityInfoModel) {
        // The ad view receives the activity info directly.
        adView.setActivityInfo(activityInfoModel);
    }

    public void setNeedChange(boolean needChange) {
        this.needChange = needChange;
    }
}
