/*
 * Holder for the sacrifice layout. It applies the fixed style in every mode and then sets the
 * title to white.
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

public class FlashSacrificeViewHolder extends FlashTemplateViewHolder {

    public static FlashSacrificeViewHolder create(ViewGroup parent) {
        return new FlashSacrificeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flash_sacrifice, parent, false));
    }

    @Override
    public void bindStyle(Bundle bundle, boolean nightMode) {
        getViews().applyFixedStyle();
        // Set after applyFixedStyle so white replaces any title color from the fixed style. The
        // title is skipped if this layout has none.
        TextView titleView = getViews().titleView;
        if (titleView != null) {
            titleView.setTextColor(Color.WHITE);
        }
    }

    private FlashSacrificeViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
