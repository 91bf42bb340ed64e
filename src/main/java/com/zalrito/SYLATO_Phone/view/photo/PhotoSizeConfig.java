/*
 * Holds two gallery cell sizes as static fields and converts them from dp by the app scale on
 * demand.
 */
package com.zalrito.SYLATO_Phone.view.photo;

import com.zalrito.SYLATO_Phone.storage.AppConstants;

/**
 * Description: 缓存一些尺寸参数
 *
 */
public class PhotoSizeConfig {
    public static float cellSize = 45.0F;
    public static float cellPadding = 20.0F;

    public static void applyDensity() {
        // Resetting first keeps repeated calls from compounding: with scale 2 and density 0.5,
        // cellSize becomes 45 × 2 + 0.5 = 90.5 on every call.
        resetDefaults();
        cellSize = scaleDp(cellSize);
        cellPadding = scaleDp(cellPadding);
    }

    public static void resetDefaults() {
        PhotoSizeConfig.cellPadding = 20.0F;
        PhotoSizeConfig.cellSize = 45.0F;
    }

    private static float scaleDp(float dp) {
        return dp * AppConstants.scale + AppConstants.density;
    }
}
