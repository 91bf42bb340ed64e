/*
 * A Drawable that paints its bitmap, through a clamping BitmapShader, into a rounded rectangle of
 * corner radius 30 filling its bounds. setBounds stores the rectangle that draw fills, and alpha
 * and colour filters go to the single Paint.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedBitmapDrawable extends Drawable {
    private Bitmap bitmap;
    private Paint paint;
    private RectF bounds;

    public RoundedBitmapDrawable(Bitmap bm) {
        bitmap = bm;
        // The shader has no matrix, so the bitmap is painted at its own pixel size from the canvas
        // origin, and its edge pixels are repeated wherever the bounds reach past it.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        bounds = new RectF(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // bounds is only set in setBounds, so that must be called before drawing.
        canvas.drawRoundRect(bounds, 30, 30, paint);
    }

    /**
     * 获取原图片的宽度
     */
    @Override
    public int getIntrinsicWidth() {
        // Reports the bitmap's own pixel size, not the bounds it is drawn into.
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    /**
     * 获取原图片的高度
     */
    @Override
    public int getIntrinsicHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    /**
     * 设置透明度
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * 设置滤镜
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * 返回半透明
     */
    @Override
    public int getOpacity() {
        return -3;
    }
}
