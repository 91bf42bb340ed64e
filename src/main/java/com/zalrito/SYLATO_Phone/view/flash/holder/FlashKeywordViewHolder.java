/*
 * Holder for the keyword layout. It chooses between the fixed style and the theme style from a
 * bundle flag, then gives the title and symbol views one shared text color.
 */
package com.zalrito.SYLATO_Phone.view.flash.holder;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.flash.BundleFlags;

public class FlashKeywordViewHolder extends FlashTemplateViewHolder {
    public static FlashKeywordViewHolder create(ViewGroup parent) {
        return new FlashKeywordViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flash_keyword, parent, false));
    }

    FlashKeywordViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindStyle(Bundle bundle, boolean nightMode) {
        int textColor;
        // Fixed style pairs with white text. The theme path instead picks a day or night resource
        // color after the base theme styling has run.
        if (BundleFlags.useFixedStyle(bundle)) {
            getViews().applyFixedStyle();
            textColor = Color.WHITE;
        } else {
            super.bindStyle(bundle, nightMode);
            textColor = ContextCompat.getColor(itemView.getContext(),
                    nightMode ? R.color.flash_keyword_text_night : R.color.flash_keyword_text);
        }
        // Either view may be absent, so each is colored only when present, after the style call so
        // the chosen color wins.
        TextView titleView = getViews().titleView;
        TextView symbolView = getViews().symbolView;

        if (titleView != null) {
            titleView.setTextColor(textColor);
        }
        if (symbolView != null) {
            symbolView.setTextColor(textColor);
        }
    }

}
