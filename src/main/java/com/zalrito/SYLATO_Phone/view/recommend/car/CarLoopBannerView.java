/*
 * An auto-looping banner that sizes its pages from the screen width, pins its indicator to the
 * bottom and binds a list of items to a pager adapter. bindBanners hides the view for a missing or
 * empty list. Otherwise it builds a fresh adapter and attaches a video controller that holds both
 * this view and the adapter. It then marks the adapter as car style and sets it on the view.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;
import com.zalrito.SYLATO_Phone.view.nativevideo.AutoLoopVideoController;

import java.util.List;

public class CarLoopBannerView extends AutoLoopSwitchView {
    public CarLoopBannerView(Context context) {
        super(context);
    }

    public CarLoopBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarLoopBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CarLoopBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected FrameLayout.LayoutParams getBannerLayoutParams() {
        // Screen width is index 0 of the screen info array.
        int screenW = SystemUtils2.getScreenInfo(getContext())[0];
        int gap = DensityUtils.dpToPx(getContext(), 7);
        int verticalPadding = DensityUtils.dpToPx(getContext(), 7 * 2);
        // Banner height is the screen width divided by 1.7, truncated to an int; a 1080 px wide
        // screen gives 635 px, and the width always matches the parent.
        int calculator = (int) (screenW / 1.7f);
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, calculator);
    }

    @Override
    protected FrameLayout.LayoutParams getIndicatorLayoutParams() {
        int indicatorHeight =
                getResources().getDimensionPixelSize(R.dimen.car_tab_banner_indicator_height);

        FrameLayout.LayoutParams indicatorLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, indicatorHeight);
        // The indicator spans the full width, sits centered at the bottom edge and takes its
        // height from car_tab_banner_indicator_height.
        indicatorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;

        return indicatorLayoutParams;
    }

    public void bindBanners(List<RecommendItemModel> banners, BannerPagerAdapter.ItemSelectListener selectListener) {
        // Null and empty lists both hide the whole banner and return before setAdapter, so any
        // earlier adapter stays attached.
        if (banners == null || banners.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(getContext(), banners);
        pagerAdapter.setItemSelectListener(selectListener);
        // The controller and the adapter reference each other: the controller receives the
        // adapter, then is registered as the adapter's video listener.
        AutoLoopVideoController videoController = new AutoLoopVideoController(this, pagerAdapter);
        pagerAdapter.setVideoListener(videoController);
        pagerAdapter.setCarStyle(true);
        this.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }
}
