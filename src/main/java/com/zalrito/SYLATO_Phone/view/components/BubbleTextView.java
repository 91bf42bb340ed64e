/*
 * Draws its text centered in a bubble whose size comes from the text rather than from TextView's
 * layout. measureBubble turns the text bounds plus margins into outer and inner rectangles and
 * radii, and onMeasure reports that size. onDraw fills the outer shape, then the inner shape inset
 * by strokeWidth, then the text, so the outer color showing between them forms the ring.
 * updatePaintColors picks the day or night colors.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class BubbleTextView extends BaseTextView{

    /**
     * Outer and inner bounds and corner radii, written only by measureBubble and read by onDraw.
     */
    float outerLeft;
    float outerRight;
    float outerTop;
    float outerBottom;
    float outerRadiusX;
    float outerRadiusY;
    float innerLeft;
    float innerRight;
    float innerTop;
    float innerBottom;
    float innerRadiusX;
    float innerRadiusY;
    float textX;
    float textY;
    private int measuredWidth;
    private int measuredHeight;
    float strokeWidth;
    float textMarginTop;
    float textMarginLeft;
    Paint bgPaint;
    Paint strokePaint;
    TextPaint textPaint;
    private Rect textBounds;

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.measuredWidth = 0;
        this.measuredHeight = 0;
        // These are fallback values; initPaints replaces the margins and stroke width with
        // dimension resources right after.
        this.strokeWidth = 3.0F;
        this.textMarginTop = 8.0F;
        this.textMarginLeft = 10.0F;
        this.textBounds = new Rect();
        this.initPaints();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called; the bubble size from measureBubble is resolved against
        // the parent's spec instead.
        this.measureBubble();
        this.setMeasuredDimension(resolveMeasuredSize(this.measuredWidth, widthMeasureSpec), resolveMeasuredSize(this.measuredHeight, heightMeasureSpec));
    }

    /**
     * EXACTLY uses the parent's size and AT_MOST the smaller of bubble and limit.
     * UNSPECIFIED keeps the bubble size.
     */
    protected int resolveMeasuredSize(int specSize, int measureSpec) {
        int result = specSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int parentSize = MeasureSpec.getSize(measureSpec);
        if(specMode == MeasureSpec.EXACTLY) {
            result = parentSize;
        } else if(specMode == MeasureSpec.AT_MOST) {
            result = Math.min(specSize, parentSize);
        }

        return result;
    }

    /**
     * This overload takes a String, so only calls with a String argument refresh the colors first.
     */
    public void setText(String text) {
        this.updatePaintColors();
        super.setText(text);
    }

    /**
     * This does not override BaseTextView's private init; calling it refreshes the colors and
     * redraws.
     */
    public void init() {
        this.updatePaintColors();
        this.invalidate();
    }

    void initPaints() {
        this.bgPaint = new Paint();
        this.bgPaint.setAntiAlias(true);
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        // The text uses the TextView's own paint, set to center alignment so textX marks the
        // line's middle.
        this.textPaint = this.getPaint();
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textMarginTop = this.getResources().getDimension(R.dimen.personal_bubble_text_margin_top);
        this.textMarginLeft = this.getResources().getDimension(R.dimen.personal_bubble_text_margin_left);
        this.strokeWidth = this.getResources().getDimension(R.dimen.personal_bubble_bg_stroke_width);
        this.updatePaintColors();
    }

    /**
     * By day, the outer fill and the text use the theme color and the inner fill is white. At
     * night, both fills come from the night bubble colors while the text keeps the theme color.
     */
    void updatePaintColors() {
        this.bgPaint.setStyle(Paint.Style.FILL);
        this.bgPaint.setColor(this.getResources().getColor(ThemeManager.themeColor));
        this.strokePaint.setStyle(Paint.Style.FILL);
        this.textPaint.setColor(this.getResources().getColor(ThemeManager.themeColor));
        if(PersonalizeSettings.isNightMode(this.getContext())) {
            this.strokePaint.setColor(-7829368);
            this.bgPaint.setColor(this.getResources().getColor(R.color.personal_bubble_bg_outer_color));
            this.strokePaint.setColor(this.getResources().getColor(R.color.personal_bubble_bg_inner_color));
        } else {
            this.strokePaint.setColor(Color.WHITE);
        }

    }

    /**
     * Width and height are the text bounds plus twice each margin. Returns false only when there
     * is no text.
     */
    boolean measureBubble() {
        if(this.getText() == null) {
            return false;
        } else {
            String text = this.getText().toString();
            this.textPaint.getTextBounds(text, 0, text.length(), this.textBounds);
            int txtWidth = this.textBounds.width();
            int txtHeight = this.textBounds.height();
            int measuredWidth = (int)((float)txtWidth + this.textMarginLeft * 2.0F);
            int measuredHeight = (int)((float)txtHeight + this.textMarginTop * 2.0F);
            // short texts are drawn as a circle, longer ones as a pill
            if(text.length() <= 2) {
                // Both sides become the larger one, and the radius is half of it. Example: bounds
                // 12x20 with margins 10 and 8 give 32x36, which is squared to 36x36 with radius
                // 18.
                if(measuredWidth < measuredHeight) {
                    measuredWidth = measuredHeight;
                } else {
                    measuredHeight = measuredWidth;
                }

                this.outerRadiusX = (float)measuredWidth / 2.0F;
                this.outerRadiusY = this.outerRadiusX;
                this.innerRadiusX = this.outerRadiusX - this.strokeWidth;
                this.innerRadiusY = this.innerRadiusX;
            } else {
                // The radius is half the height, so the ends are semicircles whatever the width.
                this.outerRadiusY = (float)measuredHeight / 2.0F;
                this.outerRadiusX = this.outerRadiusY;
                this.innerRadiusY = this.outerRadiusY - this.strokeWidth;
                this.innerRadiusX = this.innerRadiusY;
            }

            this.outerLeft = 0.0F;
            this.outerRight = (float)measuredWidth;
            this.outerTop = 0.0F;
            this.outerBottom = (float)measuredHeight;
            // The inner rectangle and radii shrink by strokeWidth on each side.
            this.innerLeft = this.outerLeft + this.strokeWidth;
            this.innerRight = this.outerRight - this.strokeWidth;
            this.innerTop = this.outerTop + this.strokeWidth;
            this.innerBottom = this.outerBottom - this.strokeWidth;
            this.measuredWidth = measuredWidth;
            this.measuredHeight = measuredHeight;
            return true;
        }
    }

    protected void onDraw(Canvas canvas) {
        if(this.getText() != null) {
            String text = this.getText().toString();
            RectF outerRect = new RectF(this.outerLeft, this.outerTop, this.outerRight, this.outerBottom);
            RectF innerRect = new RectF(this.innerLeft, this.innerTop, this.innerRight, this.innerBottom);
            canvas.drawRoundRect(outerRect, this.outerRadiusX, this.outerRadiusY, this.bgPaint);
            canvas.drawRoundRect(innerRect, this.innerRadiusX, this.innerRadiusY, this.strokePaint);
            Paint.FontMetricsInt fm = this.textPaint.getFontMetricsInt();
            this.textX = innerRect.centerX();
            // Centers the font's top-to-bottom box in the inner rectangle and converts that
            // position to a baseline. Example: inner top 3, height 40, font top -20, font bottom 5
            // give 3 + (40 - 25) / 2 + 20 - 0.5 = 30.
            this.textY = innerRect.top + ((innerRect.bottom - innerRect.top) - (float)fm.bottom + (float)fm.top) / 2.0F - (float)fm.top - 0.5F;
            canvas.drawText(text, this.textX, this.textY, this.textPaint);
        }
    }
}
