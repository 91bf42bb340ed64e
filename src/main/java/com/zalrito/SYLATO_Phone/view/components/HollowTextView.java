/*
 * Draws its text as see-through cutouts in a solid block of fillColor. The parent's normal text
 * drawing goes into one offscreen bitmap and the filled shape into another. The text bitmap is
 * then composited onto the shape with DST_OUT, so only the shape outside the letters stays
 * visible. Both bitmaps are rebuilt on each size change, and onDraw draws nothing until they
 * exist.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.R;

/**
 * 实现了字体镂空的TextView
 */
public class HollowTextView extends SylatoTextView {
    private Paint textPaint;
    private Paint holePaint;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Bitmap drawBitmap;
    private Canvas drawCanvas;
    /**
     * Color of the solid block and of textPaint; it defaults to 0 when no attributes are given.
     */
    private int fillColor;
    /**
     * Corner radius in pixels; 0 or less fills the whole view with a plain color instead of a
     * rounded rectangle.
     */
    private int cornerRadius;
    private RectF rect;

    public HollowTextView(Context context) {
        this(context, null);
    }

    public HollowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HollowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        // readAttributes must run before init because init copies fillColor into textPaint.
        init();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HollowTextView, defStyleAttr, 0);
        fillColor = a.getColor(R.styleable.HollowTextView_hollowFillColor, 0);
        cornerRadius = a.getDimensionPixelOffset(R.styleable.HollowTextView_hollowTextCornerRadius, 0);
        a.recycle();
    }

    private void init() {
        holePaint = new Paint();
        // DST_OUT keeps the destination only where the source is transparent, so any opaque text
        // pixel erases the mask under it; the text's own color never shows, only its alpha.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        holePaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(fillColor);
        textPaint.setAntiAlias(true);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The offscreen buffers are rebuilt at every size change, and dropped while the view is
        // empty. ARGB_4444 uses 2 bytes per pixel instead of 4.
        if (w <= 0 || h <= 0) {
            maskBitmap = null;
            drawBitmap = null;
            return;
        }
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        maskCanvas = new Canvas(maskBitmap);
        drawBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        drawCanvas = new Canvas(drawBitmap);
        // Same size as the new bitmaps, since getWidth and getHeight already hold w and h when
        // onSizeChanged runs.
        rect = new RectF(0, 0, getWidth(), getHeight());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without the buffers, for example before the first layout or at zero size, the view draws
        // nothing at all, not even the plain text.
        if (drawCanvas == null || maskCanvas == null || maskBitmap == null || drawBitmap == null || holePaint == null) {
            return;
        }

        drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // The parent paints the text into the offscreen buffer, not onto the screen.
        super.onDraw(drawCanvas);
        maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        drawHollowMask(maskCanvas);
        int count;
        // The layer keeps the DST_OUT erase limited to the mask; outside it the erase would also
        // clear whatever lies beneath the view. API 21 and newer drop the flags argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            count = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null);
        else
            count = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        //draw the mask
        canvas.drawBitmap(maskBitmap, 0, 0, null);
        canvas.drawBitmap(drawBitmap, 0, 0, holePaint);
        canvas.restoreToCount(count);
    }

    private void drawHollowMask(Canvas canvas) {
        if (rect == null || textPaint == null) {
            return;
        }
        if (cornerRadius > 0) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, textPaint);
        } else {
            // drawColor fills the entire bitmap, so the mask covers the whole view edge to edge.
            canvas.drawColor(fillColor);
        }
    }
}
