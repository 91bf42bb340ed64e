/*
 * Glide bitmap transformation that scales an image to fill the requested size and keeps its
 * top-left part, cutting away whatever overflows to the right or bottom. transform takes an output
 * bitmap from Glide's pool and cropTopCenter draws the scaled source into it. cropTopCenter can
 * also be called directly, and creates its own bitmap when none is passed.
 */
package com.zalrito.SYLATO_Phone.modules.hotdaily.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 使用Matrix缩放后从左上角绘制，保留图片顶部。
 */
public class TopCenterCropTransformation extends BitmapTransformation {

    private static final byte[] ID_BYTES = "com.zalrito.SYLATO_Phone.modules.hotdaily.utils.TopCenterCropTransformation".getBytes(CHARSET);

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Falls back to ARGB_8888 when the source reports no config, the same rule safeConfig
        // applies.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap imageBitmap = pool.get(outWidth, outHeight, config);
        Bitmap croppedBitmap = cropTopCenter(imageBitmap, toTransform, outWidth, outHeight);
        // cropTopCenter draws into the pooled bitmap and returns that same bitmap, so this
        // recycles only when a different bitmap comes back.
        if (imageBitmap != null && imageBitmap != croppedBitmap && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
        }

        return croppedBitmap;
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    /**
     * 裁剪图片
     *
     * @param recycled 用于复用的bitmap
     * @param source   原图bitmap
     * @param width    期望目标宽度
     * @param height   期望目标高度
     */
    @Nullable
    public static Bitmap cropTopCenter(@Nullable Bitmap recycled, @Nullable Bitmap source, int width, int height) {
        if (source == null) {
            return null;
        }
        float scale;//缩放比例
        Matrix matrix = new Matrix();
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // Scale stays 1 when the source width is 0, and the height check is skipped when the
        // source height is 0.
        scale = 1;
        // Example: a 200x100 source into 400x300 first gets scale 2 to fill the width. Then 2 x
        // 100 = 200 is below 300, so scale becomes 3 and the drawn image is 600x300, of which the
        // left 400 columns are kept.
        if (sourceWidth > 0) {//放大至充满宽度
            scale = ((float) width) / (float) sourceWidth;
        }
        if (sourceHeight > 0) {
            float scaleHeight = scale * sourceHeight;
            if (scaleHeight < height) {//再确保高度至少为期望高度
                scale = ((float) height) / (float) sourceHeight;
            }
        }
        matrix.setScale(scale, scale);

        Bitmap toReuse = recycled;
        if (toReuse == null) {
            toReuse = Bitmap.createBitmap(width, height, safeConfig(source));
        }

        // Alpha is required for this transformation.
        TransformationUtils.setAlpha(source, toReuse);

        Canvas canvas = new Canvas(toReuse);
        Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        // Drawing starts at the canvas origin, so overflow is lost only on the right and bottom.
        canvas.drawBitmap(source, matrix, paint);
        return toReuse;
    }


    private static Bitmap.Config safeConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }
}
