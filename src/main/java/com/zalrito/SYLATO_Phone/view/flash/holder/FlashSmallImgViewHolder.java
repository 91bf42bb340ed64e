/*
 * Holder for the small-image layout. It keeps the base theme styling for day and night, then swaps
 * only the summary color for a resource picked by mode.
 */
package com.zalrito.SYLATO_Phone.view.flash.holder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;

public class FlashSmallImgViewHolder extends FlashTemplateViewHolder {

    public static FlashSmallImgViewHolder create(ViewGroup parent) {
        return new FlashSmallImgViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flash_small_image_v2, parent, false));
    }

    private FlashSmallImgViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindStyle(Bundle bundle, boolean nightMode) {
        super.bindStyle(bundle, nightMode);

        // The summary color comes from nightMode each time, so a holder that is bound again after
        // a theme change picks up the other resource.
        int summaryColor = ContextCompat.getColor(itemView.getContext(),
                nightMode ? R.color.flash_commented_summary_night
                        : R.color.flash_commented_summary);
        TextView summaryView = getViews().summaryView;
        if (summaryView != null) {
            summaryView.setTextColor(summaryColor);
        }
    }
}
