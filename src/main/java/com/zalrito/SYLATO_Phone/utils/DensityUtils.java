/*
 * Converts between dp and pixels using the display density of the context's resources; the other
 * names all delegate to dpToPx or pxToDip.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;

/**
 * dp 与 px 的换算。
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: at density 2.75,
        // 10 dp is 27.5 and becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return pxToDip(context, px);
    }

    public static int px2dp(Context context, float px) {
        return pxToDip(context, px);
    }
}
