/*
 * A FrameLayout that paints its own drop shadow as a bitmap background. Attributes give the blur,
 * the offsets, the corner radius, the shadow color and an optional fill color, and at construction
 * the children are padded inward by blur plus offset so they sit inside the shadow.
 * applyShadowBackground rebuilds the bitmap from onSizeChanged when there is no background yet,
 * when size invalidation is on, or when a refresh is pending. It also rebuilds it from onLayout
 * after refreshShadow has set shadowDirty. The setters only store values, which take effect on the
 * next rebuild.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;

public class CommonShadowLayout extends FrameLayout {


    /**
     * Pixel values read from attributes; shadowBlur serves both as the blur radius and as the
     * inset of the shadow rectangle.
     */
    private float shadowBlur, shadowDx,shadowDy,cornerRadius;
    /**
     * bgColor holds Integer.MIN_VALUE when the background color attribute is absent, and
     * createShadowBitmap then skips the fill.
     */
    private int shadowColor,bgColor;
    private boolean invalidateOnSizeChanged = true;
    /**
     * Set by refreshShadow and cleared by whichever of onSizeChanged or onLayout rebuilds first,
     * so one refresh leads to one rebuild.
     */
    private boolean shadowDirty = false;

    public CommonShadowLayout(@NonNull Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public CommonShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public CommonShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The size check keeps Bitmap.createBitmap from being called with a zero width or height,
        // which it rejects with an exception.
        if (w > 0 && h > 0 && (getBackground() == null || invalidateOnSizeChanged || shadowDirty)) {
            shadowDirty = false;
            applyShadowBackground(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // This is where shadow drawable should be created/resize
        if (shadowDirty) {
            shadowDirty = false;
            // right - left and bottom - top are the view's own laid-out width and height.
            applyShadowBackground(right - left, bottom - top);
        }
    }

    /** invalidate shadow when the size of this view changed */
    public void setInvalidateShadowOnSizeChanged(boolean invalidateOnSizeChanged) {
        this.invalidateOnSizeChanged = invalidateOnSizeChanged;
    }

    /** Schedule re-create of this shadow on the next layout step */
    public void refreshShadow() {
        // requestLayout makes onLayout run, where the flag triggers the rebuild, and invalidate
        // makes the new background get drawn.
        shadowDirty = true;
        requestLayout();
        invalidate();
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        applyShadowPadding();
    }


    private void applyShadowPadding() {
        // The sign of each offset is dropped, so opposite sides get the same room; blur 10 with dx
        // -4 gives left and right padding 14. Padding is set only here, at construction.
        int pl = (int) (shadowBlur + Math.abs(shadowDx));
        int pt = (int) (shadowBlur + Math.abs(shadowDy));
        int pr =  (int) (shadowBlur + Math.abs(shadowDx));
        int pb =  (int) (shadowBlur + Math.abs(shadowDy));
        setPadding(pl, pt, pr, pb);
    }

    private void applyShadowBackground(int w, int h) {
        Bitmap shadow = createShadowBitmap(w, h, cornerRadius, shadowBlur, shadowDx, shadowDy, shadowColor, 0);
        setBackground(new BitmapDrawable(getResources(), shadow));
    }

    public void setShadowColor(int color) {
        shadowColor = color;
    }

    public void setShadowBlur(float blur) {
        shadowBlur = blur;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attr = obtainTypedArray(context, attrs, R.styleable.ShadowLayout);
        try {
            // The indices follow the order of attributes in the ShadowLayout styleable array.
            cornerRadius = attr.getDimension(5, 0);
            shadowBlur = attr.getDimension(1, 0);
            shadowDx = attr.getDimension(3, 0);
            shadowDy = attr.getDimension(4, 0);
            shadowColor = attr.getColor(2, Color.parseColor("#33000000"));
            bgColor = attr.getColor(0, Integer.MIN_VALUE);

        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            attr.recycle();
        }
    }


    private TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] attr) {
        return context.obtainStyledAttributes(attrs, attr, 0, 0);
    }


    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, float cornerRadius, float shadowRadius,
                                      float dx, float dy, int shadowColor, int fillColor) {

        Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // The shape is inset by the blur radius on every side so the blurred edge still fits
        // inside the bitmap.
        RectF shadowRect = new RectF(
                shadowRadius,
                shadowRadius,
                shadowWidth - shadowRadius,
                shadowHeight - shadowRadius);

        // For either sign both edges move in by |dy|, so the rectangle stays centred and the
        // visible offset comes from the shadow layer; a 200x100 bitmap with blur 10 and dy 4 gives
        // top 14 and bottom 86.
        if (dy > 0) {
            shadowRect.top += dy;
            shadowRect.bottom -= dy;
        } else if (dy < 0) {
            shadowRect.top += Math.abs(dy);
            shadowRect.bottom -= Math.abs(dy);
        }

        if (dx > 0) {
            shadowRect.left += dx;
            shadowRect.right -= dx;
        } else if (dx < 0) {
            shadowRect.left += Math.abs(dx);
            shadowRect.right -= Math.abs(dx);
        }

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The shadow layer draws a blurred copy of the shape shifted by dx and dy in shadowColor.
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);

        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        // The fill uses the view's current size and padding rather than the bitmap parameters, and
        // it is drawn with the shadow layer cleared so it casts no second shadow.
        if(bgColor != Integer.MIN_VALUE){
            shadowPaint.clearShadowLayer();
            shadowPaint.setColor(bgColor);
            RectF rectF = new RectF(getPaddingLeft(),getPaddingTop(),getWidth()-getPaddingRight(),getHeight()-getPaddingBottom());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, shadowPaint);
        }

        return output;
    }
}
