/*
 * The article image view drawn through a shape. Each onDraw builds a path from the current bounds,
 * either an oval or a rounded rectangle with per-corner radii. It clips the canvas to that path
 * while the parent draws, restores the canvas, then strokes the same path when a border colour is
 * set. The setters only store shape or colour and invalidate, so the next draw picks them up. GIF
 * drawables get the stored Transform whenever they are set.
 */
package com.zalrito.SYLATO_Phone.view.components.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.recommend.NewArticleBorderImageView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.transforms.Transform;

/**
 * The article image view (border, label, icon, corner tag) clipped to rounded corners or an oval,
 * with an optional coloured outline.
 */
public class RoundedImageView extends NewArticleBorderImageView {
    // top-left, top-right, bottom-right, bottom-left
    private final float[] radii = new float[8];
    /**
     * When true the oval replaces the corner radii entirely; the radii are kept for when it is
     * switched off.
     */
    private boolean oval;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private Transform gifTransform;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is one dp wide (density pixels). It starts transparent, so no border is drawn
        // until setBorderColor.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * defStyle is ignored.
     */
    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] r = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            // addRoundRect takes an x and a y radius per corner, so each corner gets its value
            // twice: setCornerRadius(8, 8, 0, 0) gives {8,8,8,8,0,0,0,0} and rounds only the top.
            radii[2 * i] = radii[2 * i + 1] = r[i];
        }
        invalidate();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setHeightWidthScale(float scale) {
        // Forwards to the parent's ratio setter, then requests layout so the size is measured
        // again with the new ratio.
        setWidthHeightScale(scale);
        requestLayout();
    }

    public void setNeedFixedHeightWidthRadio(boolean fixed) {
        setNeedFixedWidthHeightRadio(fixed);
        requestLayout();
    }

    /** Clears the corner tag of the last item: no icon, default position, not an ad. */
    public void resetTagInfo() {
        // tagDrawable is the parent's field; clearing it here with the position and ad flag lets a
        // reused view drop the previous item's tag.
        tagDrawable = null;
        setTagPosition(null);
        setIsAd(false);
        invalidate();
    }

    /** Every frame of a GIF shown here goes through transform (its own rounded corners). */
    public void setGifDrawableTransform(Transform transform) {
        gifTransform = transform;
        applyGifTransform(getDrawable());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Applied before the parent takes the drawable, so a GIF's frames are transformed from its
        // first draw.
        applyGifTransform(drawable);
        super.setImageDrawable(drawable);
    }

    private void applyGifTransform(Drawable drawable) {
        if (gifTransform != null && drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).setTransform(gifTransform);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are read on every draw, so a resize needs no extra call to reshape the clip.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (oval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        }
        // Save and restore limit the clip to the parent's drawing; the border stroke below is
        // drawn after the restore.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // 0 is the transparent default from the constructor; any other colour strokes the clip
        // path over the image.
        if (borderPaint.getColor() != 0) {
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
