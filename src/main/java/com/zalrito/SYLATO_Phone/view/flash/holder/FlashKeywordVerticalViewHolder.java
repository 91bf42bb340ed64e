/*
 * Holder for the vertical keyword layout. It replaces bind itself rather than bindStyle. When the
 * bundle flag asks for the fixed style, data is bound first and the fixed style is applied
 * afterward, the reverse of the base order. Otherwise the base bind runs. In both cases the title
 * color is then overwritten.
 */
package com.zalrito.SYLATO_Phone.view.flash.holder;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.flash.BundleFlags;

public class FlashKeywordVerticalViewHolder extends FlashTemplateViewHolder {

    public static FlashKeywordVerticalViewHolder create(ViewGroup parent) {
        return new FlashKeywordVerticalViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flash_keyword_vertical, parent, false));
    }

    @Override
    public void bind(Bundle bundle) {
        if (BundleFlags.useFixedStyle(bundle)) {
            // Data is bound before the style here, so anything applyFixedStyle sets on these views
            // wins over values from bindData.
            getViews().bindData(bundle, getAdapterPosition());
            getViews().applyFixedStyle();
        } else {
            super.bind(bundle);
        }
        if (getViews().titleView != null) {
            // Runs after either branch, so this opaque color always replaces the title color set
            // by the style.
            getViews().titleView.setTextColor(Color.parseColor("#FFE7E7E7"));
        }
    }

    private FlashKeywordVerticalViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
