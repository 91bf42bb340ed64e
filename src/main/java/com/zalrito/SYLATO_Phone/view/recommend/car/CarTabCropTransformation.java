/*
 * A Glide bitmap transformation that scales an image uniformly to the requested width and crops
 * whatever overflows the requested height, keeping either the bottom or the top depending on a
 * flag. transform hands off to fitCarTabCrop, which builds a scale-and-translate matrix and draws
 * into a pooled bitmap under a lock that is real only on listed device models. equals, hashCode
 * and updateDiskCacheKey all reduce the flag to zero or non-zero, so Glide's caches treat every
 * non-zero flag as one transformation.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Scales a bitmap to the target width for the car tab, cropping what exceeds the target height.
 */
public final class CarTabCropTransformation extends BitmapTransformation {
    private static final String CAR_TAB_CROP = "com.zalrito.SYLATO_Phone.view.recommend.car.CarTabCrop";
    /**
     * Computed once, encoded with the CHARSET that Glide's Key interface provides.
     */
    private static final byte[] cropKeyBytes = CAR_TAB_CROP.getBytes(CHARSET);
    private int cropImgFlag;
    private static final Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    // Models on which drawing into the canvas is guarded by a real lock
    private static final Set<String> lockRequiredModels = new HashSet<>(Arrays.asList(
            "XT1085", "XT1092", "XT1093", "XT1094", "XT1095", "XT1096", "XT1097", "XT1098",
            "XT1031", "XT1028", "XT937C",
            "XT1032", "XT1008",
            "XT1033", "XT1035", "XT1034", "XT939G",
            "XT1039", "XT1040", "XT1042", "XT1045",
             "XT1063", "XT1064",  "XT1068", "XT1069",  "XT1072", "XT1077",  "XT1078", "XT1079"));
    /**
     * Chosen once when the class loads, from Build.MODEL; other devices get NoOpLock, whose lock
     * and unlock do nothing.
     */
    private static final Lock cropLock = lockRequiredModels.contains(Build.MODEL) ? new ReentrantLock() : new NoOpLock();

    CarTabCropTransformation (int carTabImgFlag) {
        this.cropImgFlag = carTabImgFlag;
        CarTabThemeHelper.log("CarTabCrop cropImgFlag: " + this.cropImgFlag);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap, int outWidth, int outHeight) {
        return fitCarTabCrop(pool, inBitmap, outWidth, outHeight);
    }

    /**
     * Scales the bitmap to the target width; with flag 0 it is aligned to the bottom, otherwise to the top.
     */
    private Bitmap fitCarTabCrop(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap, int width, int height) {
        CarTabThemeHelper.log("in fitCarTabCrop width: " + width + " height: " + height +
                " inBitmap.getWidth(): " + inBitmap.getWidth() + " inBitmap.getHeight(): " + inBitmap.getHeight());
        // When the input already has the target size, it is returned as-is with no copy.
        if (inBitmap.getWidth() == width && inBitmap.getHeight() == height) {
            return inBitmap;
        }
        final Matrix m = new Matrix();
        float scale = 0f;
        float dy = 0f;
        // Example with flag 0: a 500×1000 input for a 250×300 target gives scale 0.5, a 500 px
        // tall image and dy = 300 − 500 = −200, so the top 200 px are cut. Any other flag keeps dy
        // at 0 and cuts the bottom. If the scaled image is shorter than the target, flag 0 gives a
        // positive dy and leaves a strip at the top.
        if (this.cropImgFlag == 0) {
            scale = width * 1.0f / inBitmap.getWidth();
            dy = height - inBitmap.getHeight() * scale;
        } else {
            scale = width * 1.0f / inBitmap.getWidth();
            dy = 0f;
        }
        CarTabThemeHelper.log("fitCarTabCrop mCarTabImgFlag: " + cropImgFlag + " dy: " + dy + " scale: " + scale);

        m.setScale(scale, scale);
        // Adding 0.5 and then casting rounds positive offsets to the nearest pixel but truncates
        // negative ones toward zero; for example, −200.3 becomes −199.
        m.postTranslate((int) (0f + 0.5f), (int) (dy + 0.5f));
        // getSafeConfig substitutes ARGB_8888 when the input's config is null.
        final Bitmap result = pool.get(width, height, getSafeConfig(inBitmap));

        // Copies the input's hasAlpha setting to the result.
        TransformationUtils.setAlpha(inBitmap, result);
        drawScaled(inBitmap, result, m);
        return result;
    }

    @NonNull
    private static Bitmap.Config getSafeConfig(@NonNull Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    private static void drawScaled(@NonNull Bitmap toDraw, @NonNull Bitmap canvasBitmap, Matrix matrix) {
        cropLock.lock();
        try {
            Canvas canvas = new Canvas(canvasBitmap);
            canvas.drawBitmap(toDraw, matrix, paint);
            // Detaching the bitmap from the canvas before unlocking ends the canvas's use of it
            // inside the guarded section.
            releaseCanvas(canvas);
        } finally {
            cropLock.unlock();
        }
    }

    private static void releaseCanvas(Canvas canvas) {
        canvas.setBitmap(null);
    }

    /**
     * Instances compare equal, and share one hash and one disk cache key, when they crop from the same end.
     */
    @Override
    public boolean equals(Object o) {
       // Flags 1 and 2 compare equal here, in hashCode and in the disk key; the three must change
       // together or Glide's caches disagree.
       if (o instanceof CarTabCropTransformation) {
           return (((CarTabCropTransformation) o).cropImgFlag == 0) == (cropImgFlag == 0);
       }
       return false;
    }

    @Override
    public int hashCode() {
        return CAR_TAB_CROP.hashCode() + (cropImgFlag == 0 ? 0 : 1);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cropKeyBytes);
        messageDigest.update((byte) (cropImgFlag == 0 ? 0 : 1));
    }

    /**
     * tryLock always succeeds and newCondition throws, since no caller here waits on a condition.
     */
    private static final class NoOpLock implements Lock {
        @Override
        public void lock() {
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
        }

        @Override
        public boolean tryLock() {
            return true;
        }

        @Override
        public boolean tryLock(long time, @NonNull TimeUnit unit) throws InterruptedException {
            return true;
        }

        @Override
        public void unlock() {
        }

        @Override
        @NonNull
        public Condition newCondition() {
            throw new UnsupportedOperationException("Should not be called");
        }
    }
}
