/*
 * TextView that, when drawRound is on, paints a filled shape behind its content: a circle for
 * one-character text and a pill-shaped rounded rectangle otherwise, red unless setRoundStyle gives
 * another color.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

public class RoundTextView extends BaseTextView {
    private Paint fillPaint = new Paint();
    PaintFlagsDrawFilter drawFilter;

    public RoundTextView(Context context) {
        super(context);
        init();
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);
        fillPaint.setColor(Color.RED);
        fillPaint.setAntiAlias(true);
        // The rectangle is built at the size the view has during construction and is resized to
        // the laid-out size in onLayout, which the pill shape relies on.
        roundRect = new RectF(0,0,getWidth(),getHeight());
    }

    boolean drawRound;

    /**
     * Overloads View.setBackground(Drawable) by parameter type. It only sets the flag and keeps
     * the current fill color.
     */
    public void setBackground(boolean drawRound){
        this.drawRound = drawRound;
    }

    /**
     *
     * @param drawRound 是否绘制圆角
     * @param color 默认是红色
     */
    public void setRoundStyle(boolean drawRound,@ColorInt int color){
        this.drawRound = drawRound;
        fillPaint.setColor(color);
    }

    RectF roundRect;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        roundRect.bottom = getHeight();
        roundRect.right = getWidth();
    }

    @Override
    public void draw(Canvas canvas) {

        // The shape is painted before super.draw, so the view's background and text are drawn on
        // top of it. The circle is centered with a radius of half the height, and the pill uses
        // half its height as the corner radius.
        if(drawRound) {
            canvas.setDrawFilter(drawFilter);
            if(getText().length() == 1){
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2, fillPaint);
            }else {
                canvas.drawRoundRect(roundRect, roundRect.height() / 2, roundRect.height() / 2, fillPaint);
            }
        }
        super.draw(canvas);
    }
}
