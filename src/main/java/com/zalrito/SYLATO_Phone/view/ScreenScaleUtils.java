/*
 * Stores the screen size in DisplayConfig and derives AppConstants.scale, forcing density 2.0 on
 * small screens.
 */
package com.zalrito.SYLATO_Phone.view;

import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.storage.AppConstants;

public class ScreenScaleUtils {
    public static void setScreenScale(int width, int height, float xhdpi_resolu_ratio) {
        // A zero side leaves every value unchanged.
        if (width == 0 || height == 0) {
            return;
        }
        DisplayConfig.screenWidth = width;
        DisplayConfig.screenHeight = height;
        DisplayConfig.displayHeight = height;
        DisplayConfig.maxContentHeight = height;
        DisplayConfig.contentWidth = width;
        int screenWidth = Math.min(width, height);
        int screenHeight = Math.max(width, height);
        float shortSide = screenWidth * 1.0F;
        AppConstants.scale = shortSide / 720.0F;
        // The net scale is longSide × 0.58536583 / 720: 1080x1920 gives about 1.561, and a long
        // side of 799 px or less drops below 0.65.
        AppConstants.scale /= shortSide / screenHeight * 1.0F / 0.58536583F;
        if (AppConstants.scale < 0.65) {
            AppConstants.density = 2.0F;
        }
    }
}
