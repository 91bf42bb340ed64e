/*
 * Pixel sizes converted once from dp when the class loads, using the system display density. Each
 * value is then fixed for the life of the process and won't follow later density changes. The head
 * and title bar heights reuse the top bar height. Text sizes are plain pixels as well, to be set
 * with the pixel unit.
 */
package com.zalrito.SYLATO_Phone.view.weibo;

import android.content.res.Resources;

/**
 * 微博页面用到的尺寸，单位是像素，按屏幕密度由 dp 换算一次。文字大小配合 TypedValue.COMPLEX_UNIT_PX 使用。
 */
public final class WeiboDimens {
    /**
     * Static fields are set in order on first use of the class. Each calls dp, which reads
     * Resources.getSystem(), so the values use the system density, not any activity's
     * configuration.
     */
    public static final int baseUnit = dp(10);
    public static final int topBarHeight = dp(45);
    /**
     * Reuses topBarHeight's value instead of converting again, so changing the top bar changes
     * both this and titleBarHeight.
     */
    public static final int headHeight = topBarHeight;
    public static final int titleBarHeight = topBarHeight;
    public static final int bottomBarHeight = dp(48);
    public static final int iconSize = dp(32);
    public static final int backButtonSize = dp(32);
    public static final int bottomIconSize = dp(28);
    public static final int categoryIndicatorSize = dp(12);
    public static final int verifiedIconSize = dp(12);
    public static final int headImageSize = dp(40);
    public static final int headLayoutHeight = dp(56);
    public static final int popupWidth = dp(160);
    public static final int popupMenuSize = dp(36);
    public static final int refreshHeaderHeight = dp(60);

    public static final int titleTextSize = dp(18);
    public static final int contentTextSize = dp(16);
    public static final int nameTextSize = dp(15);
    public static final int replyTextSize = dp(15);
    public static final int countTextSize = dp(12);
    public static final int timeTextSize = dp(12);
    public static final int sourceTextSize = dp(12);
    public static final int footerTextSize = dp(14);
    public static final int refreshHeaderTextSize = dp(14);

    public static final int searchEditLayoutHeight = dp(52);
    public static final int searchInputMargin = dp(8);
    public static final int searchInputTextSize = dp(15);
    public static final int searchButtonLayoutHeight = dp(52);
    public static final int searchButtonPaddingLeft = dp(8);
    public static final int searchButtonPaddingRight = dp(8);
    public static final int searchButtonPaddingBottom = dp(8);
    public static final int searchButtonTextSize = dp(15);

    private WeiboDimens() {
    }

    private static int dp(float value) {
        // Adds 0.5 before truncating to round to the nearest pixel. At density 1.5, dp(45) gives
        // 67.5 + 0.5 = 68.0, so 68; dp(10) gives 15 + 0.5 = 15.5, so 15.
        return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
