/*
 * Draws a page-indicator dot over the normal ImageView content: a stroked circle outline, plus a
 * filled circle of the same size when the view is selected. setSelected keeps its own flag so
 * onDraw can choose between the two, and the colors come from the package-visible strokeColor and
 * fillColor fields.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.constants.ViewConstants;

/**
 * 自定义大图浏览圆点imageview
 *
 */
public class CircleImageView extends ImageView {

    @SuppressWarnings("unused")
    private static final String TAG = CircleImageView.class.getSimpleName();
    private Paint paint;
    private float strokeWidth = ViewConstants.STROKE_WIDTH;
    private DrawFilter drawFilter = null;
    private boolean selected = false;
    /**
     * Both colors stay 0, which is fully transparent, until code in this package assigns them.
     */
    int strokeColor;
    int fillColor;

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(125);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void setSelected(boolean select) {
        selected = select;
        super.setSelected(select);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float paddingRatio = 2.0f / 5;
        float radius = 0;
        int width = this.getWidth() - this.getPaddingLeft()
                - this.getPaddingRight();
        int min = Math.min(this.getWidth(), this.getHeight());
        // The radius is 3/10 of the smaller side: for a 100x50 view min is 50, so (50 - 20) / 2 =
        // 15, and the circle is drawn with radius 15 - strokeWidth.
        radius = (int) ((min - min * paddingRatio) / 2);
        // The style is reset on every draw because the selected pass below leaves the shared paint
        // in FILL mode.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.setDrawFilter(drawFilter);
        // The center sits in the middle of the padded content width and at 2/5 of the full height,
        // ignoring vertical padding.
        canvas.drawCircle((this.getPaddingLeft() + width * 1.0f / 2),
                (this.getHeight() * 1.0f / 5) * 2, radius - strokeWidth, paint);
        if (selected) {
            // 如果是选中的话需要画填充圆
            canvas.save();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawCircle((width * 1.0f / 2) + this.getPaddingLeft(),
                    (this.getHeight() * 1.0f / 5) * 2, radius - strokeWidth,
                    paint);
            canvas.restore();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the bitmap on detach drops the view's reference to it; the view shows no image
        // until one is set again.
        this.setImageBitmap(null);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
