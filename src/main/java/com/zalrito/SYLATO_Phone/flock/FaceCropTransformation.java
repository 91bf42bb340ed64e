/*
 * A Glide bitmap transformation that scales an image to fill the requested size and picks the crop
 * offset so that a face, given as two corner points in fractions of the image size, stays in view.
 * Without both points it falls back to a center crop, and an image already at the output size is
 * returned unchanged. transform scales to cover the output along one axis and shifts only along
 * the other. equals, hashCode and updateDiskCacheKey all depend on the same two points, so Glide
 * can reuse results per face box. When the tablet flag and optionT are both on, a translucent face
 * box and a green dot are drawn for debugging.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.AppConstants;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class FaceCropTransformation extends BitmapTransformation {

    /**
     * Fixed prefix fed into the disk cache key before the corner points, so this transformation's
     * keys start differently from other transformations.
     */
    private static final byte[] cacheKeyBytes = "com.zalrito.SYLATO_Phone.flock.FaceCrop".getBytes(CHARSET);
    /**
     * Filtering smooths the scaled draw of the source into the result.
     */
    private static final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * Both debug drawings share this paint, and each sets its color just before drawing, so any
     * color left from an earlier call does not matter.
     */
    private static final Paint debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /**
     * Corner points as fractions of the bitmap width and height, from 0 to 1, since the code
     * multiplies them by the bitmap size. Only the constructor sets them, and if either is null
     * the face logic is skipped.
     */
    @Nullable
    private PointF topLeft;
    @Nullable
    private PointF bottomRight;

    public FaceCropTransformation(@Nullable PointF topLeft, @Nullable PointF bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // With no face box there is nothing to keep in view, so Glide's standard center crop is
        // used.
        if (topLeft == null || bottomRight == null) {
            DebugLogger2.log("FaceCrop-----> no face!");
            return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        }
        // An image already at the output size needs no scaling or shift, so the source itself is
        // returned, with the debug drawings made directly on it.
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            DebugLogger2.log("FaceCrop-----> perfect!");
            drawFaceOutline(toTransform, 1);
            drawDebugMarker(toTransform);
            return toTransform;
        }

        Matrix matrix = new Matrix();

        float dx = 0.0f;
        float dy = 0.0f;
        float scale;
        final int originBitmapWidth = toTransform.getWidth();
        final int originBitmapHeight = toTransform.getHeight();
        // A source wider than the output is scaled to the output height, otherwise to the output width
        final int widthPlan = originBitmapWidth * outHeight;
        final int heightPlan = originBitmapHeight * outWidth;
        // Compares aspect ratios by cross-multiplying srcW/srcH against outW/outH, which avoids
        // division; 2000x1000 into 500x500 gives 1,000,000 > 500,000, so the wide branch runs.
        if (widthPlan > heightPlan) {
            scale = outHeight / (float) originBitmapHeight;
            final int fatBitmapWidth = (int) (originBitmapWidth * scale);
            final int fatFaceWidth = (int) (Math.abs(bottomRight.x - topLeft.x) * fatBitmapWidth);
            DebugLogger2.log("FaceCrop-----> " +
                    "fatFaceWidth: " + fatFaceWidth +
                    " \noutWidth: " + outWidth +
                    " \nfatBitmapWidth: " + fatBitmapWidth +
                    " \n originBitmapWidth: " + originBitmapWidth);
            // A face wider than the output cannot fit, so the image is centered horizontally, with
            // dx set to minus half the overflow.
            if (fatFaceWidth > outWidth) {
                dx = (outWidth - originBitmapWidth * scale) * 0.5f;
                DebugLogger2.log("FaceCrop-----> fatFace too wide dx: " + dx);
            } else {
                // 欲想从左至右显示脸部，可通过盈亏平衡点来判断是否到底显示左边，右边，还是居中
                final int temp1 = (int) ((1.0f - bottomRight.x) * fatBitmapWidth);
                final int temp2 = (int) (topLeft.x * fatBitmapWidth);
                final int anticipatedTBMarginInCenter = (int) ((outWidth - fatFaceWidth) * 0.5f);

                final boolean canBeCentre = Math.min(temp1, temp2) >= anticipatedTBMarginInCenter;
                final boolean leftMarginIsWider = !canBeCentre && temp2 > temp1;
                // Centering works when both sides have at least that much room. Example: scaled
                // width 1000, output 500, face x from 0.25 to 0.5 gives a face of 250, left 250,
                // right 500 and margin 125, so dx = -125 and the face spans 125 to 375.
                if (canBeCentre) {
                    // 脸在中间
                    dx = -(temp2 - anticipatedTBMarginInCenter);
                    DebugLogger2.log("FaceCrop-----> fatFace is center dx: " + dx);
                } else if (leftMarginIsWider) {
                    // 脸部偏左
                    dx = (outWidth - fatBitmapWidth);
                    DebugLogger2.log("FaceCrop-----> fatFace is to left dx: " + dx);
                } else {
                    // 脸部偏右
                    DebugLogger2.log("FaceCrop-----> fatFace is to right dx: " + dx);
                }
            }
        } else {
            scale = outWidth / (float) originBitmapWidth;
            final int fatBitmapHeight = (int) (originBitmapHeight * scale);
            final int thinFaceHeight = (int) (Math.abs(bottomRight.y - topLeft.y) * fatBitmapHeight);
            DebugLogger2.log("FaceCrop-----> " +
                    "thinFaceHeight: " + thinFaceHeight +
                    " \noutHeight: " + outHeight +
                    " \nthinFaceHeight: " + thinFaceHeight +
                    " \n originBitmapHeight: " + originBitmapHeight);
            // A face taller than the output cannot fit, so the image is centered vertically.
            if (thinFaceHeight > outHeight) {
                dy = (outHeight - originBitmapHeight * scale) * 0.5f;
                DebugLogger2.log("FaceCrop-----> thinFace too long dy: " + dy);
            } else {
                final int thinFaceTopMargin = (int) (fatBitmapHeight * topLeft.y);
                final int thinFaceBottomMargin = (int) (fatBitmapHeight * (1.0f - bottomRight.y));
                // These two margins describe a face whose center sits one third of the way down
                // the output: the space above it and the space below it.
                final int anticipatedTopMargin = (int) (outHeight / 3.0f - thinFaceHeight / 2.0f);
                final int anticipatedBottomMargin = (int) (outHeight * 2.0f / 3.0f - thinFaceHeight / 2.0f);
                final boolean isMatchAnticipated = (anticipatedTopMargin > 0 && anticipatedBottomMargin > 0) &&
                        (thinFaceTopMargin >= anticipatedTopMargin && thinFaceBottomMargin >= anticipatedBottomMargin);
                // If the face has that much room above and below, the shift puts its top at
                // anticipatedTopMargin. Example: scaled height 1200, output 600, face y from 0.25
                // to 0.375 gives a face of 150, top 300, bottom 750 and targets 125 and 325, so dy
                // = -175 and the face center lands at 200.
                if (isMatchAnticipated) {
                    dy = -(thinFaceTopMargin - anticipatedTopMargin);
                    DebugLogger2.log("FaceCrop-----> thinFace isMatchAnticipated dy: " + dy);
                } else {
                    final int anticipatedTBMarginInCenter = (int) (0.5f * (outHeight - thinFaceHeight));
                    // Centering here needs strictly more room than the centered margin on both
                    // sides.
                    final boolean canBeCentre = Math.min(thinFaceTopMargin, thinFaceBottomMargin) > anticipatedTBMarginInCenter;
                    final boolean canBeTopToCentre = !canBeCentre && thinFaceTopMargin < thinFaceBottomMargin;
                    DebugLogger2.log("FaceCrop-----> " +
                            "thinFaceTopMargin: " + thinFaceTopMargin +
                            " \nthinFaceBottomMargin: " + thinFaceBottomMargin +
                            " \nanticipatedTBMarginInCenter: " + anticipatedTBMarginInCenter);
                    if (canBeCentre) {
                        dy = -(thinFaceTopMargin - anticipatedTBMarginInCenter);
                        DebugLogger2.log("FaceCrop-----> thinFace canBeCentre dy: " + dy);
                    } else if (canBeTopToCentre) {
                        DebugLogger2.log("FaceCrop-----> thinFace canBeTopToCentre dy: " + dy);
                    } else {
                        // The face is nearer the bottom, so the image's bottom edge is aligned
                        // with the output's bottom edge.
                        dy = -(fatBitmapHeight - outHeight);
                        DebugLogger2.log("FaceCrop-----> thinFace canBeBottomToCentre dy: " + dy);
                    }
                }
            }
        }

        matrix.setScale(scale, scale);
        // Half a pixel is added before the int cast, which truncates toward zero, so a positive
        // offset such as 10.6 becomes 11.
        dx += 0.5f;
        dy += 0.5f;
        matrix.postTranslate((int) dx, (int) dy);

        // The outline is drawn onto the source before it is copied, so it appears scaled in the
        // result; this changes the input bitmap.
        drawFaceOutline(toTransform, 1);

        // The pooled bitmap has exactly the output size; a null source config falls back to
        // ARGB_8888.
        Bitmap result = pool.get(outWidth, outHeight, getConfigOrDefault(toTransform));
        // Copies the source's alpha setting onto the pooled bitmap, which may be a reused one.
        TransformationUtils.setAlpha(toTransform, result);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, matrix, bitmapPaint);
        drawDebugMarker(result);
        recycleCanvas(canvas);
        return result;
    }

    /**
     * Draws the face box as a half-transparent magenta rectangle on the given bitmap, but only
     * when the tablet flag and optionT are both on and both points exist; scale multiplies the
     * coordinates, and the only caller passes 1.
     */
    private void drawFaceOutline(@NonNull Bitmap toTransform, float scale) {
        if (!SYLATOApplication.isTabletDevice || topLeft == null || bottomRight == null) {
            return;
        }
        if (!AppConstants.optionT) {
            return;
        }
        final RectF rectF = new RectF(
                topLeft.x * toTransform.getWidth() * scale,
                topLeft.y * toTransform.getHeight() * scale,
                bottomRight.x * toTransform.getWidth() * scale,
                bottomRight.y * toTransform.getHeight() * scale);
        Canvas canvas = new Canvas(toTransform);
        debugPaint.setColor(Color.argb(128, 255, 0, 255));
        canvas.drawRect(rectF, debugPaint);
        recycleCanvas(canvas);
    }

    /**
     * Draws a small green dot near the top-left corner, under the same two flags.
     */
    private void drawDebugMarker(@NonNull Bitmap toTransform) {
        if (!SYLATOApplication.isTabletDevice) {
            return;
        }
        if (!AppConstants.optionT) {
            return;
        }
        Canvas canvas = new Canvas(toTransform);
        debugPaint.setColor(Color.GREEN);
        final float radius = 5.0f;
        canvas.drawCircle(radius * 2.0f, radius * 2.0f, radius, debugPaint);
        recycleCanvas(canvas);
    }


    private static void recycleCanvas(Canvas canvas) {
        canvas.setBitmap(null);
    }

    @NonNull
    private static Bitmap.Config getConfigOrDefault(@NonNull Bitmap maybeAlphaBitmap) {
        return maybeAlphaBitmap.getConfig() != null ? maybeAlphaBitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    /**
     * Two instances are equal when both corner points match by value, and a null point matches
     * only another null.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FaceCropTransformation)) {
            return false;
        }
        FaceCropTransformation other = (FaceCropTransformation) o;
        return samePoint(topLeft, other.topLeft) && samePoint(bottomRight, other.bottomRight);
    }

    /**
     * Built from the same key string and points that equals uses, so equal instances hash alike.
     */
    @Override
    public int hashCode() {
        int hash = "com.zalrito.SYLATO_Phone.flock.FaceCrop".hashCode();
        hash = 31 * hash + pointHash(topLeft);
        return 31 * hash + pointHash(bottomRight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
        updatePoint(messageDigest, topLeft);
        updatePoint(messageDigest, bottomRight);
    }

    private static boolean samePoint(@Nullable PointF a, @Nullable PointF b) {
        if (a == null || b == null) {
            return a == b;
        }
        return Float.compare(a.x, b.x) == 0 && Float.compare(a.y, b.y) == 0;
    }

    private static int pointHash(@Nullable PointF p) {
        return p == null ? 0 : 31 * Float.floatToIntBits(p.x) + Float.floatToIntBits(p.y);
    }

    /**
     * A leading 0 or 1 byte marks whether the point is missing or present, so null cannot be
     * confused with any pair of floats; x and y follow as 8 big-endian bytes.
     */
    private static void updatePoint(@NonNull MessageDigest messageDigest, @Nullable PointF p) {
        if (p == null) {
            messageDigest.update((byte) 0);
            return;
        }
        messageDigest.update((byte) 1);
        messageDigest.update(ByteBuffer.allocate(8).putFloat(p.x).putFloat(p.y).array());
    }
}
