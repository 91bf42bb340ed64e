package com.zalrito.SYLATO_Phone.utils.resources;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

/**
 * The app's dimensions and colours, read where no context is at hand.
 */
public class DimensionUtils {

    public static float getDimension(@DimenRes int id) {
        return SYLATOApplication.getInstance().getResources().getDimension(id);
    }

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(SYLATOApplication.getInstance(), id);
    }
}
