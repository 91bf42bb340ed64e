/*
 * Holder for the outlined keyword layout. It applies the fixed style, then forces the summary text
 * to white.
 */
package com.zalrito.SYLATO_Phone.view.flash.holder;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;

public class FlashKeywordOutlineViewHolder extends FlashTemplateViewHolder {

    public static FlashKeywordOutlineViewHolder create(ViewGroup parent) {
        return new FlashKeywordOutlineViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flash_keyword_outline, parent, false));
    }

    private FlashKeywordOutlineViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindStyle(Bundle bundle, boolean nightMode) {
        getViews().applyFixedStyle();
        // Set after applyFixedStyle so the white summary color overrides whatever that call set.
        TextView summaryView = getViews().summaryView;
        if (summaryView != null) {
            summaryView.setTextColor(Color.WHITE);
        }
    }
}
