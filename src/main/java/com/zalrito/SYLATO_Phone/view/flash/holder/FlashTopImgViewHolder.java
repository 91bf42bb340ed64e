/*
 * Holder for the top-image layout. It adds a summary color to the base theme styling. After each
 * bind it also writes into the same bundle how much of the item's height lies outside the image.
 * It stores this under the key FlashCommentViewModel reads for dialog height, so any code holding
 * that bundle sees the value once the callback has run.
 */
package com.zalrito.SYLATO_Phone.view.flash.holder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.flash.FlashCommentViewModel;

import layout.LayoutListenerHelper;

public class FlashTopImgViewHolder extends FlashTemplateViewHolder {

    public static FlashTopImgViewHolder create(ViewGroup parent) {
        return new FlashTopImgViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flash_top_image_v2, parent, false));
    }

    private FlashTopImgViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    private void putImageOffset(ImageView imageView, Bundle bundle) {
        // Example: an item 600 pixels tall with a 400 pixel image stores 200. Both heights are 0
        // before layout, so this only gives a useful value once layout has finished.
        int offset = itemView.getHeight() - imageView.getHeight();
        bundle.putInt(FlashCommentViewModel.DIALOG_HEIGHT_KEY, offset);
    }

    @Override
    public void bind(Bundle bundle) {
        // Full base bind first, so style and data are in place before the image is measured.
        super.bind(bundle);
        final ImageView imageView = getViews().imageView;
        if (imageView != null) {
            // The lambda keeps the bundle passed to this bind, so the offset is written into the
            // caller's own object rather than a copy.
            LayoutListenerHelper.runOnLayout(imageView, () -> putImageOffset(imageView, bundle));
        }
    }

    @Override
    public void bindStyle(Bundle bundle, boolean nightMode) {
        super.bindStyle(bundle, nightMode);

        // Applied after the base theme style, so this one fixed summary color is used in both day
        // and night.
        TextView summaryView = getViews().summaryView;
        if (summaryView != null) {
            summaryView.setTextColor(ContextCompat.getColor(itemView.getContext(),
                    R.color.flash_top_img_summary));
        }
    }
}
