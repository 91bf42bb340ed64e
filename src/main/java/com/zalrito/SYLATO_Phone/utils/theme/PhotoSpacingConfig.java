/*
 * Reads four layout numbers from string resources once, at construction, into final fields; a
 * value whose text is not a plain integer, such as "8dp", becomes 0 instead of raising an
 * exception.
 */
package com.zalrito.SYLATO_Phone.utils.theme;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zalrito.SYLATO_Phone.R;

public class PhotoSpacingConfig {
    public final int imageSize;
    public final int padding;
    public final int spaceWidth;
    public final int spaceHeight;

    public PhotoSpacingConfig(@NonNull Context context) {
        spaceWidth  = readIntResource(context, R.string.photo_width_space);
        spaceHeight = readIntResource(context, R.string.photo_hight_space);
        padding     = readIntResource(context, R.string.photo_paing);
        imageSize   = readIntResource(context, R.string.image_widhig);
    }

    private static int readIntResource(@NonNull Context context,
                                      @StringRes int resId) {
        try {
            // Integer.parseInt takes only an optional sign and digits, so "12" gives 12 while
            // "12.5" or " 12" go to the catch, which also absorbs a missing resource.
            return Integer.parseInt(context.getString(resId));
        } catch (Exception e) {
            return 0;
        }
    }
}
