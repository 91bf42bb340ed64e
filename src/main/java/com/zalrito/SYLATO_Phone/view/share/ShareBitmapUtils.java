/*
 * Draws a view, as currently laid out, into a new ARGB_8888 bitmap of its size.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 分享用的截图
 */
public class ShareBitmapUtils {

    /**
     * 把View按当前大小画成一张图
     */
    public static Bitmap captureView(@NonNull View view) {
        // Each side is at least 1 pixel because createBitmap rejects zero sizes; an unmeasured
        // view gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
