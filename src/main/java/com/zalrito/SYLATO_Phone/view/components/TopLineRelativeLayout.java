/*
 * Draws a one-pixel divider along the top edge after the children are drawn, so the line stays
 * above them. The divider colour is chosen from the night-mode setting when the view is
 * constructed.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * 一套带有线的容器
 */
public class TopLineRelativeLayout extends RelativeLayout {
    public static Paint dividerPaint;
    public TopLineRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public TopLineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public TopLineRelativeLayout(Context context) {
        super(context);
        initPaint(context);
    }

    private void initPaint(Context context){
        // The paint is static, so each new instance replaces it, and every instance draws with the
        // colour chosen by the one built last.
        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.STROKE);
        if(PersonalizeSettings.isNightMode(getContext())){
            dividerPaint.setColor(context.getResources().getColor(R.color.sylato_list_divider_color_night));
        }else {
            dividerPaint.setColor(context.getResources().getColor(R.color.sylato_list_divider_color));
        }
        dividerPaint.setStrokeWidth(1.0f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after super.dispatchDraw so the line is painted over the children, from the left
        // edge to the full width.
        canvas.drawLine(0, 0, this.getWidth(), 1, dividerPaint);
    }
}
