/*
 * A Glide transformation that scales the source to a width of size pixels and a height that
 * follows the requested output aspect ratio. The disk cache key includes size.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class ScaleTransformation extends BitmapTransformation {
    private int size;
    private static final byte[] cacheKeyBytes = "com.zalrito.SYLATO_Phone.view.post.richeditor.utils.ScaleTransformation".getBytes(CHARSET);

    public ScaleTransformation(Context context, int size) {
        this.size = size;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        // 获取图片的尺寸
        final int w = source.getWidth();
        final int h = source.getHeight();

        Bitmap reuse = source;

        if (outWidth > 0 && outHeight > 0) {
            if (w > 0 && h > 0 && !reuse.isRecycled()) {
                // 计算缩放比例
                int dw = size;
                // This is integer maths: size 200 with a 400x300 target gives dh = 200*300/400 =
                // 150.
                int dh = size * outHeight / outWidth;
                // 计算缩放矩阵
                Matrix matrix = new Matrix();
                // X and Y scale independently, so the source's own aspect ratio is not kept.
                matrix.postScale((dw / (float) w), (dh / (float) h));
                // 对原图进行缩放
                reuse = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
            }
        }
        // With a non-positive target or source dimension, or a recycled source, the source itself
        // is returned.
        return reuse;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
        // Size is appended as four big-endian bytes after the fixed class key, so each size gets
        // its own cache entries.
        byte[] data = ByteBuffer.allocate(4)
                .putInt(this.size)
                .array();
        messageDigest.update(data);
    }
}
