/*
 * Holds at most one half-scale snapshot of a view for the whole process, which
 * MagicTransitionActivity shows as its cover image and releases in onDestroy. A new capture
 * recycles the previous bitmap before replacing it. Release recycles the bitmap and drops the
 * singleton, so the next getInstance starts with an empty cache.
 */
package com.zalrito.SYLATO_Phone.view.advert;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AdBitmapCache {
    private static volatile AdBitmapCache instance;

    public static AdBitmapCache getInstance() {
        if (instance == null) {
            synchronized (AdBitmapCache.class) {
                if (instance == null) {
                    instance = new AdBitmapCache();
                }
            }
        }
        return instance;
    }

    private AdBitmapCache() {
    }

    /**
     * Null until a capture succeeds, and null again after release or after a failed capture on
     * Android O and later.
     */
    private Bitmap bitmap;

    /**
     * Below Android O this returns at once and keeps any earlier snapshot. Otherwise the old
     * snapshot is cleared first, so a missing or zero-sized drawing cache leaves no snapshot at
     * all.
     */
    void captureSnapshot(@NonNull View adDrawView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // 生成 bitmap 并缩放，保证能反映当时的界面，同时仅占用较少内存
        adDrawView.setDrawingCacheEnabled(true);
        Bitmap origin = adDrawView.getDrawingCache();
        if (origin == null) {
            adDrawView.setDrawingCacheEnabled(false);
            return;
        }
        int origWidth = origin.getWidth();
        int origHeight = origin.getHeight();
        if (origWidth == 0 || origHeight == 0) {
            adDrawView.setDrawingCacheEnabled(false);
            return;
        }
        Matrix matrix = new Matrix();
        // Halving each side quarters the memory, e.g. a 1080x1920 view gives a 540x960 copy.
        matrix.setScale(0.5f, 0.5f);
        Bitmap scaledBitmap = Bitmap.createBitmap(origin, 0, 0, origWidth, origHeight, matrix, false);
        scaledBitmap.getByteCount();
        scaledBitmap.getAllocationByteCount();
        bitmap = scaledBitmap;

        adDrawView.setDrawingCacheEnabled(false);
    }

    @Nullable
    Bitmap getBitmap() {
        return bitmap;
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        instance = null;
    }
}
