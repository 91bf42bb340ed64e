/*
 * A full-screen colour page that adds nothing to BaseColorView beyond its own type.
 */
package com.zalrito.SYLATO_Phone.anim;

import android.content.Context;

/**
 * 整屏的颜色页。
 */
public class ScreenColorView extends BaseColorView {

    public ScreenColorView(Context context, int width, int height) {
        super(context, width, height);
    }
}
