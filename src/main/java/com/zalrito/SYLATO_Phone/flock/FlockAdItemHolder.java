/*
 * View holder for ad rows in the flock list. bindAd renders a mediation ad controller's ad into
 * the wrapper frame, then colors the row divider for the current day or night mode.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;
import com.zalrito.SYLATO_Phone.view.components.mediation.csj.AdDispatchUtils;

public class FlockAdItemHolder extends com.chad.library.adapter.base.BaseViewHolder {

    /**
     * Layout to wrap the ad
     */
    private FrameLayout adContainer;

    public FlockAdItemHolder(View view) {
        super(view);
        adContainer = view.findViewById(R.id.flock_gdt_native_ad_container);
    }

    /**
     * FlockAdapter.bindItem calls this only after it has found a controller for the row.
     */
    void bindAd(AppViewAdController appViewAdController) {

        AdDispatchUtils.renderAd(appViewAdController, adContainer);

        applyDividerColor();
    }

    private void applyDividerColor() {
        Context context = this.itemView.getContext();
        // Without a context no color can be resolved, so the divider keeps its current color.
        if (context == null) {
            return;
        }
        View divider = getView(R.id.flock_item_divider);
        boolean nightMode = PersonalizeSettings.isNightMode(context);
        if (divider != null) {
            divider.setBackgroundColor(nightMode ? ContextCompat.getColor(context,R.color.flock_item_divider_night_color) : ContextCompat.getColor(context,R.color.flock_item_divider_day_color));
        }
    }
}
