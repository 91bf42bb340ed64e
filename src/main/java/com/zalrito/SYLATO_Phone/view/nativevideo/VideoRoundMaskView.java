package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * Mask that paints rounded corners over a video
 */
public class VideoRoundMaskView extends View {
    //Radius
    private int topLeftRadius = 30;
    /**
     * Radii are in pixels, and setCornerRadii replaces all four. A change shows on the next draw
     * only, because nothing here calls invalidate.
     */
    private int bottomLeftRadius = 30;
    private int topRightRadius = 30;
    private int bottomRightRadius = 30;

    //The mask color needs to be consistent with the background color
    private int coverColor = Color.WHITE;

    public VideoRoundMaskView(Context context) {
        this(context, null);
    }

    public VideoRoundMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set rounded corner radius
     *
     * @param topLeft     Rounded corner radius in the upper left corner
     * @param topRight    Rounded corner radius in top right corner
     * @param bottomLeft  Lower left round corner radius
     * @param bottomRight Rounded corner radius in bottom right corner
     */
    public void setCornerRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        this.topLeftRadius = topLeft;
        this.topRightRadius = topRight;
        this.bottomLeftRadius = bottomLeft;
        this.bottomRightRadius = bottomRight;
    }

    /**
     * Set the color painted outside the rounded corners, matching the background behind this view
     * @param color fill color
     */
    public void setCoverColor(@ColorInt int color) {
        // This takes effect on the next draw only. updateCoverColor in the presenter calls
        // invalidate right after this.
        this.coverColor = color;
    }

    /**
     * Create rounded corner mask
     */
    private Bitmap createRoundCornerMask(int w, int h) {
        // createBitmap throws for a zero width or height, so the mask can only be built once the
        // view has a size.
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only this paint's alpha matters. SRC_OUT in onDraw keeps source pixels where this layer
        // is transparent and discards the layer's colour. It must stay fully opaque so the inside
        // of each arc is cleared completely.
        paint.setColor(0xFFFFCC44);

        // Each pie is the quarter of a 2r x 2r box that touches its corner. Angles start at 3
        // o'clock and run clockwise. With r = 30, the top-left pie runs from 180 to 270 degrees
        // inside (0,0)-(60,60).
        maskCanvas.drawArc(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), 180, 90, true, paint);
        maskCanvas.drawArc(new RectF(0, getHeight() - bottomLeftRadius * 2, 0 + bottomLeftRadius * 2, getHeight()), 90, 90, true, paint);
        maskCanvas.drawArc(new RectF(getWidth() - topRightRadius * 2, 0, getWidth(), 0 + topRightRadius * 2), 270, 90, true, paint);
        maskCanvas.drawArc(new RectF(getWidth() - bottomRightRadius * 2, getHeight() - bottomRightRadius * 2, getWidth(), getHeight()), 0, 90, true, paint);
        return mask;
    }

    /**
     * color mask
     */
    private Bitmap createColorMask(int w, int h) {
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(coverColor);

        // Each square is r x r at its corner. Only the part outside the matching pie survives
        // SRC_OUT, so coverColor shows in the corners and the video shows everywhere else.
        maskCanvas.drawRect(new RectF(0, 0, topLeftRadius, topLeftRadius), paint);
        maskCanvas.drawRect(new RectF(0, getHeight() - bottomLeftRadius, bottomLeftRadius, getHeight()), paint);
        maskCanvas.drawRect(new RectF(getWidth() - topRightRadius, 0, getWidth(), topRightRadius), paint);
        maskCanvas.drawRect(new RectF(getWidth() - bottomRightRadius, getHeight() - bottomRightRadius, getWidth(), getHeight()), paint);
        return mask;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);
        // The offscreen layer makes SRC_OUT combine with the pies alone. Drawn straight on the
        // canvas, the pies would be visible and SRC_OUT would combine with whatever lies below
        // this view.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(createRoundCornerMask(getWidth(), getHeight()), 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(createColorMask(getWidth(), getHeight()), 0, 0, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(saved);
    }
}
