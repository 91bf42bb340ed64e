/*
 * Holds tables of text sizes in sp and picks one based on the display's density, width and shape.
 * AutoSizeTextHelper converts the chosen table to pixels and binary-searches it. Each band has a
 * pair of tables; the isOneLine flag, fed from the helper's needEllipsize, picks the Alt table of
 * the pair.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

class TextSizeTables {
    /**
     * Every table is in ascending order, which the binary search in AutoSizeTextHelper relies on.
     */
    private static final float[] sizesHighDpi = new float[]{14.5f, 15.0f, 16.0f, 17.0f, 17.5f, 18.0f};
    private static final float[] sizesHighDpiAlt = new float[]{18.0f, 19.0f, 19.5f, 20.0f, 20.5f, 21.0f};
    private static final float[] sizesHugeA = new float[]{14.8f, 15.0f, 15.5f, 16.0f, 16.5f, 17.0f, 17.5f, 18.0f, 18.5f};
    private static final float[] sizesHugeAlt = new float[]{16.0f, 16.5f, 17.0f, 17.8f, 18.0f, 18.5f, 19.0f};
    private static final float[] sizesLowDpi = new float[]{15.5f, 16.0f, 16.5f, 17.0f, 17.5f, 18.0f};
    private static final float[] sizesLowDpiAlt = new float[]{16.0f, 16.5f, 17.0f, 17.5f, 18.0f, 18.5f};
    private static final float[] sizesLowDpiWide = new float[]{17.5f, 18.0f, 19.0f, 19.5f, 20.5f, 22.0f, 23.0f};
    private static final float[] sizesLowDpiWideAlt = new float[]{18.0f, 19.0f, 19.5f, 20.5f, 22.0f, 23.0f, 23.5f, 24.0f};
    private static final float[] sizesMidDpi = new float[]{17.0f, 17.5f, 18.0f};
    private static final float[] sizesMidDpiAlt = new float[]{18.0f, 19.0f, 19.5f, 20.0f, 20.5f, 21.0f};
    private static final float[] sizesTallA = new float[]{13.0f, 13.5f, 14.0f, 14.5f, 15.0f, 15.5f};
    private static final float[] sizesTallAlt = new float[]{16.0f, 16.5f, 17.0f, 17.5f, 18.0f};
    private static final float[] sizesTallB = new float[]{15.0f, 15.5f, 16.0f, 16.5f, 17.0f, 17.5f};
    private static final float[] sizesTallBAlt = new float[]{16.0f, 16.5f, 17.0f, 17.5f, 18.0f, 19.0f};
    private static final float[] sizesXhigh = new float[]{13.8f, 14.0f, 14.8f, 15.0f, 15.5f};
    private static final float[] sizesXhighAlt = new float[]{16.0f, 16.5f, 17.0f, 17.8f, 18.0f, 18.5f};

    /**
     * Bands by densityDpi: up to 320, split by width at 1080 px; 321 to 420; 421 to 440; 441 to
     * 480, split by isTallScreen; above 480, split by isTallScreen, except exactly 560, which
     * always takes the sizesHuge pair. Example: 480 dpi at 1080 by 2340 is tall, and when not
     * one-line it gets sizesTallB.
     */
    static float[] selectSizes(@NonNull DisplayMetrics displayMetrics, boolean isOneLine) {
        if (displayMetrics.densityDpi <= 320) {
            if (displayMetrics.widthPixels >= 1080) {
                return isOneLine ? sizesLowDpiWideAlt : sizesLowDpiWide;
            } else {
                return isOneLine ? sizesLowDpiAlt : sizesLowDpi;
            }
        } else if (displayMetrics.densityDpi <= 420) {
            return isOneLine ? sizesMidDpiAlt : sizesMidDpi;
        } else if (displayMetrics.densityDpi <= 440) {
            return isOneLine ? sizesHighDpiAlt : sizesHighDpi;
        } else if (displayMetrics.densityDpi <= 480) {
            if (isTallScreen(displayMetrics)) {
                return isOneLine ? sizesTallBAlt : sizesTallB;
            } else {
                return isOneLine ? sizesTallAlt : sizesTallA;
            }
        } else if (displayMetrics.densityDpi != 560) {
            if (isTallScreen(displayMetrics)) {
                return isOneLine ? sizesHugeAlt : sizesHugeA;
            } else {
                return isOneLine ? sizesXhighAlt : sizesXhigh;
            }
        } else {
            return isOneLine ? sizesHugeAlt : sizesHugeA;
        }
    }

    static boolean isTallScreen(@NonNull DisplayMetrics displayMetrics) {
        // A screen is tall when height over width exceeds 1.8: 1080 by 2160 gives 2.0 and is tall,
        // while 1080 by 1920 gives about 1.78 and is not. A zero width returns false before any
        // division.
        return displayMetrics.widthPixels != 0 && (((float) displayMetrics.heightPixels) * 1.0f) / ((float) displayMetrics.widthPixels) > 1.8f;
    }
}
