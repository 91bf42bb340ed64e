/*
 * Draws a rounded card with a drop shadow behind its child views. Corner radius, colours, inner
 * padding, shadow offset and blur come from the ShadowCardView styleable. The padding both insets
 * the children and marks the card's edges, and dispatchDraw paints the card before the children so
 * they sit on top.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;

public class ShadowCardView extends FrameLayout {
    private int cornerRadius;
    private int shadowColor;
    private int backgroundColor;

    /**
     * Kept apart from the view's own padding: dispatchDraw insets the card by these values, so a
     * later setPadding moves the children but not the card.
     */
    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;
    private int shadowDx;
    private int shadowDy;
    /**
     * Blur radius of the shadow in pixels, 10 by default.
     */
    private int shadowBlur;

    public ShadowCardView(@NonNull Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ShadowCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ShadowCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
    @RequiresApi(api = 21)
    public ShadowCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }
    /**
     * Neither setter redraws the view, so a new colour appears on the next draw; each returns this
     * for chaining.
     */
    public ShadowCardView setShadowColor(int shadowColor){
        this.shadowColor = shadowColor;
        return this;
    }
    public ShadowCardView setCardBackgroundColor(int backgroundColor){
        this.backgroundColor = backgroundColor;
        return this;
    }
    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by raw index, which must match the styleable's declared order.
        // Missing attributes fall back to no radius, a black shadow, a white card, and zero
        // padding and offset.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ShadowCardView);
        cornerRadius = attributes.getDimensionPixelSize(1, 0);
        shadowColor = attributes.getColor(3, getResources().getColor(R.color.black));
        backgroundColor = attributes.getColor(0, getResources().getColor(R.color.white));
        paddingTop = attributes.getDimensionPixelSize(9, dpToPx(context, 0));
        paddingLeft = attributes.getDimensionPixelSize(4, dpToPx(context, 0));
        paddingRight = attributes.getDimensionPixelSize(8, dpToPx(context, 0));
        paddingBottom = attributes.getDimensionPixelSize(2, dpToPx(context, 0));
        shadowDx = attributes.getDimensionPixelSize(5, dpToPx(context, 0));
        shadowDy = attributes.getDimensionPixelSize(6, dpToPx(context, 0));
        shadowBlur = attributes.getInteger(7, 10);
        attributes.recycle();
        // Padding leaves room around the children for the shadow.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Paint.setShadowLayer on shapes is drawn with hardware acceleration only from API 28, so
        // a software layer keeps the shadow visible on older devices.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }
    public static int dpToPx(@NonNull Context context, float dp){return BitmapUtils.dpToPx(context, dp);}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint paint = new Paint();

        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // E.g. a 300 × 200 view with 12 px padding on every side draws the card from (12,12) to
        // (288,188); the shadow spreads into the padding by shadowDx, shadowDy and the blur.
        float left = paddingLeft;
        float top = paddingTop;
        float right = getWidth() - paddingRight;
        float bottom = getHeight() - paddingBottom;

// Set shadow properties
        paint.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);

        RectF rect = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        canvas.save();
        // Children are drawn after the card, so they appear above it.
        super.dispatchDraw(canvas);
    }
}
