/*
 * Glide bitmap transformation that redraws a loaded image at its own size inside a rounded
 * rectangle, inset by a margin, with only the chosen corners rounded, and then strokes a colored
 * border along the same outline. transform fills the path through a shader over the source bitmap
 * and then strokes it, while drawBorderedRound builds the path from the corner bit flags. equals,
 * hashCode and updateDiskCacheKey all cover the same five settings, so Glide's memory and disk
 * caches keep differently configured instances apart.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * @ClassName: RoundedBorderTransformation
 * @DESCRIPTION: 带边框的圆角变换
 */
public class RoundedBorderTransformation implements Transformation<Bitmap> {

    /**
     * Fixed prefix fed to the disk cache digest before the settings, so these keys differ from
     * those of other transformations that hash the same integers.
     */
    private static final byte[] cacheKeyBytes = "com.sylato.rmt.ui.common.BorderedRoundCrop".getBytes(CHARSET);

    private int radius;
    private int margin;
    /**
     * Only the four low bits are read; drawBorderedRound maps each bit to one corner.
     */
    private int cornerFlags;
    private int borderWidth;
    private int borderColor;
    /**
     * Taken from the context's Glide instance at construction; it supplies the output bitmap, and
     * BitmapResource later returns that bitmap to it.
     */
    private BitmapPool bitmapPool;

    public RoundedBorderTransformation(Context context, int radius, int margin, int borderWidth, int borderColor, int cornerFlags) {
        super();
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.margin = margin;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.cornerFlags = cornerFlags;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap rawBitmap = resource.get();
        int width = rawBitmap.getWidth();
        int height = rawBitmap.getHeight();
        // The output keeps the source size and ignores outWidth and outHeight; Glide's get (unlike
        // getDirty) returns an erased bitmap, so pixels outside the path stay transparent.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // With CLAMP and no matrix, the shader maps source pixels one to one onto the canvas, so
        // filling the path cuts the image to that shape.
        paint.setShader(new BitmapShader(rawBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        this.drawBorderedRound(canvas, paint, width, height, borderPaint);
        return BitmapResource.obtain(bitmap, bitmapPool);

    }

    private void drawBorderedRound(Canvas canvas, Paint paint, float width, float height, Paint borderPaint) {
        float right = width - margin;
        float bottom = height - margin;
        // The stroke is centered on the path, so the rect is inset by half the border width beyond
        // the margin, which puts the stroke's outer edge on the margin line; for example width
        // 100, margin 4 and border 2 give left 5 and right 95.
        RectF rectF = new RectF((float) margin + ((float) borderWidth / 2), (float) margin + ((float) borderWidth / 2), right - ((float) borderWidth / 2), bottom - ((float) borderWidth / 2));
        Path path = new Path();

        // 每一位标记一个角是否使用圆角，从最后一个角开始取最低位
        float[] radii = new float[8];
        // radii holds x,y pairs for top-left, top-right, bottom-right and bottom-left; the loop
        // walks them backwards while shifting the flags, so bit 0 is bottom-left, bit 1
        // bottom-right, bit 2 top-right and bit 3 top-left. For example, cornerFlags 12 (binary
        // 1100) rounds only the two top corners.
        for (int index = 3, cornerFlagRaw = cornerFlags; index >= 0; index--, cornerFlagRaw >>= 1) {
            radii[index * 2 + 1] = (cornerFlagRaw & 1) > 0 ? radius : 0;
            radii[index * 2] = (cornerFlagRaw & 1) > 0 ? radius : 0;
        }
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        // Fill first and stroke second, so the border is painted over the image's edge.
        canvas.drawPath(path,paint);
        canvas.drawPath(path,borderPaint);

    }


    /**
     * Instances compare equal only when radius, margin, border and corners all match, so Glide's
     * cache keeps differently configured transforms apart.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof RoundedBorderTransformation)) {
            return false;
        }
        RoundedBorderTransformation other = (RoundedBorderTransformation) object;
        return radius == other.radius && margin == other.margin && cornerFlags == other.cornerFlags
                && borderWidth == other.borderWidth && borderColor == other.borderColor;
    }

    @Override
    public int hashCode() {
        // Seeded from the same string as cacheKeyBytes, then each setting is folded in with the
        // usual 31 multiplier, covering exactly the fields equals compares.
        int result = "com.sylato.rmt.ui.common.BorderedRoundCrop".hashCode();
        result = 31 * result + radius;
        result = 31 * result + margin;
        result = 31 * result + cornerFlags;
        result = 31 * result + borderWidth;
        result = 31 * result + borderColor;
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
        // Five 4-byte ints fill the 20-byte buffer exactly, in a fixed order, so any change to any
        // setting changes the digest.
        messageDigest.update(ByteBuffer.allocate(20).putInt(radius).putInt(margin).putInt(cornerFlags)
                .putInt(borderWidth).putInt(borderColor).array());
    }
}
