/*
 * Holder for the top keyword layout that always uses the fixed style. Its constructor is
 * package-private rather than private, so other code in this package can build it directly.
 */
package com.zalrito.SYLATO_Phone.view.flash.holder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;

public class FlashKeywordTopViewHolder extends FlashTemplateViewHolder {

    public static FlashKeywordTopViewHolder create(ViewGroup parent) {
        return new FlashKeywordTopViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flash_keyword_top, parent, false));
    }

    FlashKeywordTopViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindStyle(Bundle bundle, boolean nightMode) {
        // bundle and nightMode are unused, so the look does not follow the theme.
        getViews().applyFixedStyle();
    }
}
