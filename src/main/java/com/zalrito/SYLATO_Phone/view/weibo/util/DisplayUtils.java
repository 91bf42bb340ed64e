/*
 * Bottom-anchored toasts and dip-to-pixel conversion are handed straight to the shared dialog and
 * density helpers. The divider choice depends only on the current night-mode flag. Every method is
 * static, and the private constructor stops the class from being instantiated.
 */
package com.zalrito.SYLATO_Phone.view.weibo.util;

import android.content.Context;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

/**
 * 微博及旧版页面的提示与尺寸：提示在底部。
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static void showToast(String message, Context context) {
        DialogUtils.showToast(message, Gravity.BOTTOM, context);
    }

    public static void showToast(int resId, Context context) {
        DialogUtils.showToastResId(resId, Gravity.BOTTOM, context);
    }

    public static int dipToPx(Context context, int dip) {
        return DensityUtils.dipToPx(context, dip);
    }

    /**
     * The same divider for every row, in the current day or night look.
     */
    public static int getDividerResource(int position) {
        // position is never read, so every row gets the same divider. After night mode is toggled,
        // the next call returns the other drawable.
        return ThemeManager.NightModeHelper.isNightMode() ? R.drawable.sylato_list_divider_bg_night : R.drawable.sylato_list_divider_bg;
    }
}
