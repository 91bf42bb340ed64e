/*
 * Enumerates the themes a user can select. Each constant holds one color resource, chosen once
 * when the enum is first loaded, depending on whether the device ROM is Samsung. Themes are stored
 * and restored by ordinal through getIndex and fromIndex, so the declaration order of the
 * constants is the persisted format.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import com.zalrito.SYLATO_Phone.R;
import com.sylato.support.rom.RomUtils;

public enum ThemeColor {
    isBlue(R.color.theme_blue_color,R.color.theme_blue_color_samsung),
    isPink(R.color.theme_pink_color,R.color.theme_pink_color_samsung),
    isRed(R.color.theme_red_color, R.color.theme_red_color_samsung),
    isGreen(R.color.theme_world_cup,R.color.theme_world_cup_samsung),
    isBlack(R.color.theme_black_color, R.color.theme_black_color),
    isWhite(R.color.theme_white_color,R.color.theme_white_color);
    public int colorRes;
    /**
     * Runs once per constant at class initialization, so colorRes stays fixed for the process even
     * if RomUtils would later answer differently.
     */
    ThemeColor(int colorResIdNormal,int colorResIdSamsung){
        if (RomUtils.isSamsung()){
            colorRes =colorResIdSamsung;
        }else {
            colorRes = colorResIdNormal;
        }
    }

    /**
     * Ordinals shift if constants are reordered or inserted, which changes the meaning of any
     * stored index.
     */
    public int getIndex(){
        return ordinal();
    }
    public boolean isBlackTheme(){
        return this == isBlack;
    }
    /**
     * An index of -1, or one at or beyond the number of constants, falls back to
     * PersonalThemeRadioGroup.DEFAULT_THEME; for example fromIndex(2) gives isRed and fromIndex(6)
     * gives the default.
     */
    public static ThemeColor fromIndex(int index){
        try {
            if (index != -1) {
                ThemeColor[] values = values();
                if(values != null && values.length > index){
                    return values[index];
                }
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return PersonalThemeRadioGroup.DEFAULT_THEME;

    }

    public static int getCount() {
        return 4;
    }
}
