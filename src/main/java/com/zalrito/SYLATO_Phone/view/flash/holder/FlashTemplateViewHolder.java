/*
 * Base class for the flash item holders. Each holder wraps its item view in one
 * FlashCaptureController, made once in the constructor and reused on every bind. bind styles the
 * views first and fills in data second. Subclasses change only the look by overriding bindStyle,
 * or replace bind entirely.
 */
package com.zalrito.SYLATO_Phone.view.flash.holder;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

/**
 * 各样式ViewHolder基类
 */
public class FlashTemplateViewHolder extends BaseViewHolder {

    /**
     * Created once per holder and never replaced, so getViews returns the same controller for the
     * holder's whole life.
     */
    @NonNull
    private final FlashCaptureController views;

    public FlashTemplateViewHolder(@NonNull View itemView) {
        super(itemView);
        views = new FlashCaptureController(itemView);
    }

    @Override
    public void bind(Bundle bundle) {
        // Style is applied before data. Night mode is read from ThemeManager on every bind, not
        // cached.
        bindStyle(bundle, ThemeManager.NightModeHelper.isNightMode());
        // Runs after bindStyle, so values set by bindData win over the style where both touch a
        // view. The current adapter position is passed along.
        getViews().bindData(bundle, getAdapterPosition());
    }

    @NonNull
    public FlashCaptureController getViews() {
        return views;
    }

    public void bindStyle(Bundle bundle, boolean nightMode) {
        // The default look follows the theme. Subclasses that skip super here also skip this theme
        // styling.
        getViews().applyThemeStyle(nightMode);
    }
}
