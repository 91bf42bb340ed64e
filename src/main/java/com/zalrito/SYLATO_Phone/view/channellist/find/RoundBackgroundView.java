/*
 * Draws one semi-transparent circle outline, whose color FindAdapter sets for each row. The
 * diameter comes from a dimension resource, and onDraw centers the circle at (radius, radius),
 * shrinking the radius by the stroke width so the stroke fits inside the diameter.
 */
package com.zalrito.SYLATO_Phone.view.channellist.find;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;

public class RoundBackgroundView extends View{
    private Paint paint;

    private float strokeWidth = 1.5f;
    private int diameter;
    private int radius;

    public RoundBackgroundView(Context context) {
        this(context,null);
    }

    public RoundBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Turns on anti-aliasing and bitmap filtering for the canvas during onDraw.
     */
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);


    private void initPaint(){
        diameter = (int) getContext().getResources().getDimension(R.dimen.channellist_item_round_diameter);
        radius = diameter/2;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setAlpha(125);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public int getDiameter() {
        return diameter;
    }

    public void setDiameter(int diameter) {
        this.diameter = diameter;
        this.radius = diameter/2;
    }

    public void setColor(int color){
        if(paint != null && color != paint.getColor()){
            // Replaces the color's alpha with 120 and keeps its RGB, overriding the alpha of 125
            // set in initPaint.
            paint.setColor(Color.argb(120,Color.red(color),Color.green(color),Color.blue(color)));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        canvas.drawCircle(radius,radius,radius-strokeWidth,paint);
    }
}
