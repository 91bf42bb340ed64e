package com.zalrito.SYLATO_Phone.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public class StaticLayoutUtils {

    /**
     * Wraps text to the width, with lineSpacingMultiplier between lines, at most maxLines lines and
     * an ellipsis at the end of the last one; null for empty text or no width.
     */
    public static StaticLayout createStaticLayout(String text, TextPaint paint, int width, float lineSpacingMultiplier, int maxLines) {
        if (TextUtils.isEmpty(text) || width <= 0) {
            return null;
        }
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0f, lineSpacingMultiplier)
                .setMaxLines(maxLines)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build();
    }
}
