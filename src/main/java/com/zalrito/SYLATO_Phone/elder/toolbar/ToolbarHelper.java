/*
 * Toolbar helpers that choose elder-mode variants. getBackIcon picks the back icon from the elder
 * state and the current theme. setTextSizeFromDimen sizes a title from a dimen that DimenUtils
 * swaps for its elders_ counterpart while elder mode is on.
 */
package com.zalrito.SYLATO_Phone.elder.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.elder.util.DimenUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class ToolbarHelper {
    public static Drawable getBackIcon(Context context) {
        int iconResId;
        if (ElderModeManager.getInstance().isEnabled()) {
            // With elder mode on, the black theme gets the white back icon and other themes get
            // its white_theme variant.
            iconResId = ThemeManager.currentTheme.isBlackTheme() ? R.drawable.elders_ic_toolbar_back_white : R.drawable.elders_ic_toolbar_back_white_theme;
        } else {
            // With elder mode off, the theme's default back icon is used whatever the theme.
            iconResId = ThemeColors.defaultBackIcon;
        }
        return ContextCompat.getDrawable(context, iconResId);
    }

    public static void setTextSizeFromDimen(@Nullable TextView titleView, @DimenRes int textSizeId) {
        // A null title is tolerated, so callers can pass an optional view.
        if (titleView == null) {
            return;
        }
        // For example, sylato_headbar_text_size becomes elders_sylato_headbar_text_size in elder
        // mode, and the given id is kept when no such resource exists.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getElderDimenPixelOffset(titleView.getContext(), textSizeId));
    }
}
