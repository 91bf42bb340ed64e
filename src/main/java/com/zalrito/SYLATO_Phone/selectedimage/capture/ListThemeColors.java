package com.zalrito.SYLATO_Phone.selectedimage.capture;

import android.graphics.Color;

import com.zalrito.SYLATO_Phone.R;

/**
 * Colours of the picker's folder list and grid. The mask lies over each cell: clear by day, the
 * caller's night-mode alpha at night (set by ShowImageActivity from its extras).
 */
public class ListThemeColors {
    public int maskColor = Color.TRANSPARENT;
    public int dividerColor = 0xffe5e5e5;
    public int countTextColor = 0xff999999;
    public int normalTextColor = 0xff333333;
    public int selectedTextColor = 0xffd9403a;
    public int defaultImageRes = R.drawable.default_board_img;
}
