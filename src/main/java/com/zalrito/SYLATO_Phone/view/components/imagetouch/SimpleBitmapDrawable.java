/*
 * Wraps a bitmap as a Drawable that paints it through one Paint. That Paint also carries any alpha
 * or color filter set later. The intrinsic and minimum sizes all equal the bitmap's pixel size.
 */
package com.zalrito.SYLATO_Phone.view.components.imagetouch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class SimpleBitmapDrawable extends Drawable {

    protected Bitmap bitmap;
    protected Paint paint;

    public SimpleBitmapDrawable(Bitmap bitmap) {
        super();
        this.bitmap = bitmap;
        this.paint = new Paint();
        // Dithering and bitmap filtering smooth the image when the canvas is scaled or transformed
        // while drawing.
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    public void draw(Canvas canvas) {
        // Draws at (0,0) without consulting getBounds(), so setBounds neither moves nor scales the
        // image; only a canvas transform does.
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
    }

                @Override
                public void setAlpha(int alpha) {
                    paint.setAlpha(alpha);
                }

                @Override
                public void setColorFilter(ColorFilter cf) {
                    paint.setColorFilter(cf);
                }

                @Override
                public int getOpacity() {
                    return -3;
                }

                @Override
                public int getIntrinsicWidth() {
                    return bitmap.getWidth();
                }

                @Override
                public int getIntrinsicHeight() {
                    return bitmap.getHeight();
                }

                @Override
                public int getMinimumWidth() {
                    return bitmap.getWidth();
                }

                @Override
                public int getMinimumHeight() {
                    return bitmap.getHeight();
                }
}
