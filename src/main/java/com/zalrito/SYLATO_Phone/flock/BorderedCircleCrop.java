/*
 * Crops an image into a circle whose diameter is the smaller requested side, as a Glide
 * transformation, and finishes it with a faint one-pixel outline. transform scales the source to
 * cover the square and centres it. It draws a circle, then draws the image onto that circle
 * through a blend mode, so only pixels inside the circle survive. When a border colour is set, the
 * circle is filled with that colour and the image is composited over it. equals, hashCode and
 * updateDiskCacheKey all depend on borderColor, so Glide's caches keep one entry per colour.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class BorderedCircleCrop extends BitmapTransformation {
    /**
     * Base disk-cache key; a set borderColor is appended to it.
     */
    private static final byte[] ID_BYTES = "com.zalrito.SYLATO_Phone.flock.BorderedCircleCrop".getBytes(CHARSET);
    /**
     * Shared template paint that transform copies on each call, so per-call colour changes never
     * touch this static instance.
     */
    private static final Paint backgroundPaint = new Paint(7);
    private static final Paint imagePaint;
    /**
     * Integer.MIN_VALUE is the sentinel for "no border colour", so a colour equal to that exact
     * int cannot be chosen as a border.
     */
    private int borderColor = Integer.MIN_VALUE;

    static {
        imagePaint = new Paint(7);
        // SRC_IN keeps image pixels only where the destination (the circle already drawn) has
        // alpha, which is what cuts the image to the circle.
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        float widthF;
        // The output is always square; for example, outWidth 200 and outHeight 100 give minSize
        // 100 and widthF 50, which serves as both the circle's centre coordinate and its radius.
        int minSize = Math.min(outWidth, outHeight);
        widthF = (minSize / 2f);
        int toTransformtWidth = toTransform.getWidth();
        int toTransformWidth = toTransformtWidth;
        int toTransformtHeight = toTransform.getHeight();
        int toTransformHeight = toTransformtHeight;
        // Taking the larger ratio makes the image cover the square. For a 400x200 source and
        // minSize 100: max(0.25, 0.5) = 0.5, which gives 200x100, left = -50 and top = 0, so the
        // overflow is split evenly on both sides.
        float scale = Math.max((float) minSize / (float) toTransformWidth,
                (float) minSize / (float) toTransformHeight);
        float scaledWidth = scale * (float) toTransformWidth;
        float scaledHeight = scale * (float) toTransformHeight;
        float left = (minSize - scaledWidth) / 2;
        float top = (minSize - scaledHeight) / 2;
        RectF destination = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        // May be a converted copy of the source; if so, it is handed back to the pool further
        // down.
        Bitmap toReuse = getCompatibleBitmap(pool, toTransform);
        Bitmap borderedBitmap = pool.get(minSize, minSize, getSafeConfig(toTransform));
        // The corners outside the circle must stay transparent, so alpha is forced on even if the
        // pooled bitmap reports it as opaque.
        borderedBitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(borderedBitmap);
        Paint backgroundPaint = new Paint(BorderedCircleCrop.backgroundPaint);
        Paint imagePaint = new Paint(BorderedCircleCrop.imagePaint);
        // Without a border colour, the circle keeps the template paint's default colour; under
        // SRC_IN that colour is replaced by the image and only its alpha mask matters.
        if (borderColor != Integer.MIN_VALUE) {
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(borderColor);
            // With a border colour, the image draws over the filled circle with SRC_ATOP. The
            // paints are per-call copies, so this mode does not carry over to later calls.
            imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        }
        canvas.drawCircle(widthF, widthF, widthF, backgroundPaint);
        canvas.drawBitmap(toReuse, null, destination, imagePaint);
        // Detaches the canvas from the bitmap before drawBorder opens its own canvas on it.
        canvas.setBitmap(null);
        drawBorder(borderedBitmap, widthF);
        // Only a copy made by getCompatibleBitmap is recycled into the pool; the caller's input
        // bitmap is not put there.
        if (!toReuse.equals(toTransform)) {
            pool.put(toReuse);
        }
        return borderedBitmap;
    }

    /**
     * Strokes the outline in black at alpha 0x1a. The radius is reduced by 1 so the 1px stroke
     * stays inside the bitmap: with radius 50, the stroke is centred on 49.
     */
    private void drawBorder(@NonNull Bitmap bitmap, float widthCanvas) {
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x1a000000);
        canvas.drawCircle(widthCanvas, widthCanvas, widthCanvas - 1, paint);
        canvas.setBitmap(null);
    }

    @NonNull
    private static Bitmap.Config getSafeConfig(@NonNull Bitmap bitmap) {
        // Keeps RGBA_F16 only on API 26+ when the source is already F16; every other case becomes
        // ARGB_8888.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16.equals(bitmap.getConfig()) ? Bitmap.Config.RGBA_F16 : Bitmap.Config.ARGB_8888;
    }

    /**
     * Returns the source itself when its config is already one of the two above. Otherwise it
     * draws the source at 0,0 into a pooled bitmap of the same size; for example, an RGB_565 input
     * becomes an ARGB_8888 copy.
     */
    private static Bitmap getCompatibleBitmap(@NonNull BitmapPool pool, @NonNull Bitmap bitmap) {
        Bitmap.Config safeConfig = getSafeConfig(bitmap);
        if (safeConfig.equals(bitmap.getConfig())) {
            return bitmap;
        }
        Bitmap toReuse = pool.get(bitmap.getWidth(), bitmap.getHeight(), safeConfig);
        new Canvas(toReuse).drawBitmap(bitmap, 0.0f, 0.0f, null);
        return toReuse;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal exactly when their border colours match, which lets Glide reuse
        // cached results.
        return o instanceof BorderedCircleCrop && ((BorderedCircleCrop) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        // Built from the same field equals compares, so equal instances always get equal hashes.
        return "com.zalrito.SYLATO_Phone.flock.BorderedCircleCrop".hashCode() + 31 * borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Adds the class name bytes, then the colour as four big-endian bytes only when it is set;
        // an unset colour hashes as the name alone.
        messageDigest.update(ID_BYTES);
        if (borderColor != Integer.MIN_VALUE) {
            messageDigest.update(ByteBuffer.allocate(4).putInt(borderColor).array());
        }
    }

    /**
     * Changes equality and cache keys as well as rendering. Passing Integer.MIN_VALUE switches the
     * border off again.
     */
    public void setBorderColor(int color) {
        borderColor = color;
    }
}
