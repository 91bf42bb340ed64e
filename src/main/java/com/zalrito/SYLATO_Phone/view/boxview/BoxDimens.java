/*
 * Static layout sizes shared across the box screens, which any code can read and assign directly.
 * scaleAll first restores every base value and then multiplies each one by AppConstants.scale.
 * Because of that reset, calling it again rescales from the same bases instead of compounding.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import com.zalrito.SYLATO_Phone.storage.AppConstants;

/**
 * Shared layout sizes. Before the first scaleAll they hold the initializer values. After it they
 * are the resetDefaults values scaled. Those differ for noticeIconHeight (24 vs 18), noticeIconOffset (12 vs 14),
 * tipTextSize (28 vs 26) and removeButtonSize (76 vs 56).
 */
public class BoxDimens {
    public static int dimenA = 102;
    public static int dimenB = 102;
    public static int gridPaddingTop = 22;
    public static int gridPaddingBottom = 30;
    public static float cellTextSize = 28.0F;
    public static float dimenF = 28.0F;
    public static float dimenSmallA = 28.0F;
    public static float pageNumberTextSize = 22.0F;

    public static int feedButtonOffset = 80;
    public static int shortcutButtonSize = 64;
    public static int dimenE2 = 22;
    public static int bottomOffsetExtra = 4;
    public static int buttonSize = 54;
    public static int feedButtonSize = 66;
    public static int pageIndicatorSize = 56;
    public static int dimenJ = 180;
    public static int noticeIconHeight = 24;
    public static int dimenL = 80;
    public static int buttonContainerPaddingBottom = 0;
    public static int topOffsetExtra = 0;
    public static int dimenO = 640;
    public static int cellGap = 10;
    public static int noticeIconOffset = 12;
    public static int gridPaddingRight = 104;
    public static int sideBarWidth = 92;
    public static int tipWidth = 320;
    public static float tipTextSize = 28.0F;
    public static int noticeIconWidth = 40;
    public static int gridPaddingLeft = 12;
    public static int removeButtonSize = 76;
    public static int buttonContainerHeight = 388;
    public static int dimenZ = 102;

    /**
     * Restores all 32 fields. Without this step, a second scaleAll would scale values that were
     * already scaled.
     */
    private static void resetDefaults() {
        dimenSmallA = 28.0F;
        pageNumberTextSize = 22.0F;

        feedButtonOffset = 80;
        shortcutButtonSize = 64;
        dimenE2 = 22;
        bottomOffsetExtra = 4;
        buttonSize = 54;
        feedButtonSize = 66;
        pageIndicatorSize = 56;
        dimenJ = 180;
        noticeIconHeight = 18;
        dimenL = 80;
        buttonContainerPaddingBottom = 0;
        topOffsetExtra = 0;
        dimenO = 640;
        noticeIconOffset = 14;
        cellGap = 10;
        gridPaddingRight = 104;
        sideBarWidth = 92;
        tipWidth = 320;
        tipTextSize = 26.0F;
        noticeIconWidth = 40;
        gridPaddingLeft = 12;
        removeButtonSize = 56;
        buttonContainerHeight = 388;
        dimenZ = 102;

        gridPaddingTop = 22;
        gridPaddingBottom = 30;
        cellTextSize = 28.0F;
        dimenF = 28.0F;
        dimenA = 102;
        dimenB = 102;
    }

    /**
     * Scales every field. For example, with scale 1.5 buttonSize becomes 54 × 1.5 = 81 and
     * removeButtonSize becomes 56 × 1.5 = 84. With scale 1.5 and density 2.0, cellTextSize becomes
     * 28 × 1.5 + 2.0 = 44.0. Zero values such as topOffsetExtra stay 0.
     */
    public static void scaleAll() {
        resetDefaults();
        dimenSmallA = scaleFloat(dimenSmallA);
        pageNumberTextSize = scaleFloat(pageNumberTextSize);
        tipTextSize = scaleFloat(tipTextSize);

        feedButtonOffset = scaleInt(feedButtonOffset);
        shortcutButtonSize = scaleInt(shortcutButtonSize);
        dimenE2 = scaleInt(dimenE2);
        bottomOffsetExtra = scaleInt(bottomOffsetExtra);
        buttonSize = scaleInt(buttonSize);
        feedButtonSize = scaleInt(feedButtonSize);
        pageIndicatorSize = scaleInt(pageIndicatorSize);
        dimenJ = scaleInt(dimenJ);
        noticeIconHeight = scaleInt(noticeIconHeight);
        dimenL = scaleInt(dimenL);
        buttonContainerPaddingBottom = scaleInt(buttonContainerPaddingBottom);
        topOffsetExtra = scaleInt(topOffsetExtra);
        dimenO = scaleInt(dimenO);
        noticeIconOffset = scaleInt(noticeIconOffset);
        cellGap = scaleInt(cellGap);
        gridPaddingRight = scaleInt(gridPaddingRight);
        sideBarWidth = scaleInt(sideBarWidth);
        tipWidth = scaleInt(tipWidth);
        noticeIconWidth = scaleInt(noticeIconWidth);
        gridPaddingLeft = scaleInt(gridPaddingLeft);
        removeButtonSize = scaleInt(removeButtonSize);
        buttonContainerHeight = scaleInt(buttonContainerHeight);
        dimenZ = scaleInt(dimenZ);

        gridPaddingTop = scaleInt(gridPaddingTop);
        gridPaddingBottom = scaleInt(gridPaddingBottom);
        cellTextSize = scaleFloat(cellTextSize);
        dimenF = scaleFloat(dimenF);

        dimenA = scaleInt(dimenA);
        dimenB = scaleInt(dimenB);
    }

    private static float scaleFloat(float size) {
        // Text sizes get AppConstants.density added after scaling, which integer sizes do not.
        return AppConstants.scale * size + AppConstants.density;
    }

    private static int scaleInt(int size) {
        // The cast truncates toward zero. For example, 10 × 1.33 = 13.3 becomes 13.
        return (int) (AppConstants.scale * size);
    }
}
