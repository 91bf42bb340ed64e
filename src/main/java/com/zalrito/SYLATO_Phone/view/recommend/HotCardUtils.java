/*
 * Computes card sizes: the width of one of three cards across the screen after margins and
 * dividers, and an int size scaled by a ratio.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;

public class HotCardUtils {
    public static int getCardWidth(Context context) {
        if (context == null) {
            return 1;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.hot_daily_cardview_title_margin);
        int divider = context.getResources().getDimensionPixelOffset(R.dimen.hot_daily_cardview_image_divier_width);
        // E.g. a 1080 px screen, 30 px margins and 15 px dividers give (1080 - 60 - 30) / 3 = 330.
        return (screenWidth - 2 * margin - 2 * divider)/3;
    }

    public static int scaleSize(int baseWidth, float ratio) {
        // The cast truncates toward zero, so 100 * 0.555f gives 55.
        return (int)(baseWidth * ratio);
    }
}
