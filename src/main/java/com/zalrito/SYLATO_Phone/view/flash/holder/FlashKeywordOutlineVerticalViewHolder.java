/*
 * Holder for the vertical outlined keyword layout. It uses the fixed style, then colors the symbol
 * view from a value the caller may put in the bundle.
 */
package com.zalrito.SYLATO_Phone.view.flash.holder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;

public class FlashKeywordOutlineVerticalViewHolder extends FlashTemplateViewHolder {

    public static FlashKeywordOutlineVerticalViewHolder create(ViewGroup parent) {
        return new FlashKeywordOutlineVerticalViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flash_keyword_outline_vertical, parent, false));
    }

    private FlashKeywordOutlineVerticalViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindStyle(Bundle bundle, boolean nightMode) {
        getViews().applyFixedStyle();

        // Bundle.getInt returns the resource color when the key is missing or does not hold an
        // int, so callers can leave it out.
        int symbolColor = bundle.getInt("i_symbol_color_key",
                ContextCompat.getColor(itemView.getContext(), R.color.flash_Empty_symbol));
        // The symbol view may be absent from this layout, so it is only colored when present.
        if (getViews().symbolView != null) {
            getViews().symbolView.setTextColor(symbolColor);
        }
    }
}
