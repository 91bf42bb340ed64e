/*
 * Glide bitmap transformation that cuts the centred square out of an image and draws it with
 * rounded corners. The radius is 2 dp when built from a Context and 0, giving square corners, when
 * built from a pool alone. The output side equals the source's shorter side, whatever size Glide
 * requests. The disk cache key is a fixed byte string, so every instance produces the same key.
 */
package com.zalrito.SYLATO_Phone.modules.hotdaily.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;

import java.security.MessageDigest;

/**
 * 圆角裁剪
 */

public class RoundedCropTransformation extends BitmapTransformation {
    private static final byte[] ID_BYTES = "com.zalrito.SYLATO_Phone.modules.hotdaily.utils.FlockLogoTransformation".getBytes(CHARSET);

    private BitmapPool bitmapPool;
    private float cornerRadius = 0.0F;//圆角

    public RoundedCropTransformation(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    public RoundedCropTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
        this.cornerRadius = DensityUtils.dipToPx(context, 2);//2dp的圆角
    }

    @Override
    @NonNull
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For a 300x200 source, size is 200, x is 50 and y is 0, so the shader shifts 50 px left
        // and the middle 200x200 square is drawn.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;

        Bitmap result = this.bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // The shift is skipped when the source is already square, since both offsets are then 0.
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size;
        RectF rect = new RectF(0.0f, 0.0f, r, r);
        canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
