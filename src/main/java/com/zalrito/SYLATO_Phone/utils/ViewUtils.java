/*
 * Turns off a view's overscroll effect by setting its mode to never, and ignores a null view.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.view.View;

import androidx.annotation.Nullable;

public class ViewUtils {
    /**
     * 禁用掉 overScroll
     * @param view view
     */
    public static void disableOverScroll(@Nullable View view){
        if (view == null){
            return;
        }
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
