/*
 * A header view that inflates a layout holding a top background image, a looping banner and a
 * column list. The fragment uses it to bind data, apply themes and drive the banner. Construction
 * wires the column list to a controller sized to the screen width and applies the current day or
 * night style. Loop on or off, interval, lifecycle codes and release pass straight to the banner
 * view.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocalTabMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;

import java.util.List;

public class CarTabHeader extends ConstraintLayout {
    private ImageView topBgImageView;
    private CarLoopBannerView loopBannerView;
    private CarColumnController columnHelper;

    public CarTabHeader(Context context) {
        super(context);
        init();
    }

    public CarTabHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarTabHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so the child views and the column controller are set up as
     * soon as construction finishes.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_car_tab_header, this, true);
        topBgImageView = findViewById(R.id.car_header_top_bg);
        loopBannerView = findViewById(R.id.car_banner_container);
        CarColumnContainer columnContainer = findViewById(R.id.car_column_container);
        columnHelper = new CarColumnController(columnContainer);
        int[] screenSize = SystemUtils2.getScreenInfo(getContext());
        // The column container is sized to the full screen width, index 0 of the screen info.
        columnHelper.setContainerWidth(screenSize[0]);
        CarTabThemeHelper.log("mCarColumnHelper.setContainerWidth screenSize[0]: " + screenSize[0]);
        updateStyle();
    }

    public void setBannerData(List<RecommendItemModel> models) {
        // Each bind makes a new listener that opens the tapped item without a channel URL model;
        // null or empty lists hide the banner.
        loopBannerView.bindBanners(models, new BannerPagerAdapter.ItemSelectListener() {
            @Override
            public void onItemSelect(RecommendItemModel itemModel) {
                RecommendItemRouter.openItem(itemModel, getContext(), (ChannelUrlModel) null);
            }
        });
    }

    public void setColumnData(@Nullable LocalTabMenuModel localTabMenuModel) {
        if (columnHelper == null) {
            return;
        }
        // Null is passed on as well, which is how the fragment's onExtraHook clears the columns.
        columnHelper.bindMenu(localTabMenuModel);
    }

    public ImageView getTopBgImageView() {
        return topBgImageView;
    }

    void setLoopShow(boolean loopShow) {
        if (loopBannerView != null) {
            loopBannerView.setShow(loopShow);
        }
    }

    void setLoopIntervalDuration(long duration) {
        if (loopBannerView != null) {
            loopBannerView.setDuration(duration);
        }
    }

    /**
     * Switches the header background, column theme and top image between night and day resources.
     * It runs from init and again when the fragment switches skin.
     */
    void updateStyle() {
        boolean nightMode = PersonalizeSettings.isNightMode(getContext());
        if (nightMode) {
            setBackgroundResource(R.color.black);
        } else {
            setBackgroundResource(R.color.car_tab_header_bg_color);
        }
        if (columnHelper != null) {
            columnHelper.refreshTheme();
        }
        if (nightMode) {
            topBgImageView.setBackgroundResource(R.drawable.car_tab_night_banner_bg);
        } else {
            topBgImageView.setBackgroundResource(R.drawable.car_tab_banner_bg);
        }
    }

    void handleMessage(int what, Object obj) {
        if (loopBannerView == null) {
            return;
        }
        // Codes are the fragment's MessageHandler values, and obj is passed through unchanged.
        loopBannerView.handleAction(what, obj);
    }

    void release() {
        if (loopBannerView != null) {
            // Called before the fragment drops this header, including on detach and on teardown in
            // onExtraHook.
            loopBannerView.onItemRecycled();
        }
    }

    void setIndicatorColorStyle(boolean isNight) {
        Resources resources = getContext().getResources();
        // The fragment passes true whenever a theme is applied, so themed tabs use the night
        // indicator pair. Colors are given as normal, then selected.
        if (isNight) {
            loopBannerView.setIndicatorColors(
                    resources.getColor(R.color.flock_tab_night_banner_indicator_normal_color),
                    resources.getColor(R.color.flock_tab_night_banner_indicator_selected_color));
        } else {
            loopBannerView.setIndicatorColors(
                    resources.getColor(R.color.flock_tab_banner_indicator_normal_color),
                    resources.getColor(R.color.flock_tab_banner_indicator_selected_color));
        }
    }
}
