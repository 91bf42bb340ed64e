/*
 * Holds pixel sizes for the settings screens as mutable statics, which scaleDimens multiplies by
 * AppConstants.scale from their base values.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import com.zalrito.SYLATO_Phone.storage.AppConstants;

public class SettingDimens {
    /*
     * Setting Dimens
     */
    public static int headerWidth = 180;
    /**
     * 每行的高度
     */
    public static int rowHeight = 74;
    public static int iconHeight = 68;
    public static int panelWidth = 327;

    public static void resetDimens(){
        headerWidth = 180;
        rowHeight = 74;
        iconHeight = 68;
        panelWidth = 327;
    }

    private static int scale(int value){
        return (int)(value * AppConstants.scale);
    }
    /**
     * Resetting first means repeated calls don't compound: at scale 1.5 headerWidth is 270 every
     * time, never 405; the int cast truncates, so 1.33 turns rowHeight 74 into 98.
     */
    public static void scaleDimens(){
    	resetDimens();
        headerWidth = scale(headerWidth);
        rowHeight = scale(rowHeight);
        iconHeight = scale(iconHeight);
        panelWidth = scale(panelWidth);
    }
}
