/*
 * Holder for the full-image layout. It always applies the fixed style, whatever the bundle or
 * night mode say, and binds data through the base class.
 */
package com.zalrito.SYLATO_Phone.view.flash.holder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;

public class FlashFullImgViewHolder extends FlashTemplateViewHolder {

    public static FlashFullImgViewHolder create(ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params are used but the parent does not
        // add the view itself.
        return new FlashFullImgViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flash_full_image_v2, parent, false));
    }

    private FlashFullImgViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindStyle(Bundle bundle, boolean nightMode) {
        // Both the bundle and the nightMode flag are ignored, so this item looks the same in day
        // and night.
        getViews().applyFixedStyle();
    }
}
