/*
 * Draws a thin gray line with a soft shadow along the bottom edge, but only when night mode is
 * off. In night mode nothing beyond the base view is drawn.
 */
package com.zalrito.SYLATO_Phone.view.feature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;


public class FeatureBarShadow extends View {

    public FeatureBarShadow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ThemeManager.NightModeHelper.isNightMode()) {
            Paint paint = new Paint();
            paint.setColor(Color.GRAY);
            // Shadow radius 5 with a 1 px upward offset, so the shadow spreads above the line.
            paint.setShadowLayer(5, 0, -1, Color.GRAY);
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight(), paint);
        }
    }

}
