/*
 * Text view that sets a fixed padding of 20dp horizontally and 10dp vertically, converted to
 * pixels for the screen density.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

public class ColorTextView extends SylatoTextView {

    public ColorTextView(Context context) {
        this(context, null);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setPadding(dpToPx(context, 20), dpToPx(context, 10), dpToPx(context, 20), dpToPx(context, 10));
    }

    private int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5, which becomes 28.
        return (int) (dp * scale + 0.5f);
    }

}
