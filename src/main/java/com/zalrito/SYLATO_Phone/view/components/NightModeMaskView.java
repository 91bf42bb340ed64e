/*
 * Draws a black rounded rectangle as its background, with every corner at the toast_tip_radius
 * dimension and an alpha taken from the app's brightness setting when the view is built.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;

public class NightModeMaskView extends View {
    public NightModeMaskView(Context context) {
        this(context,null);
    }
    public NightModeMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //get settings brightness
        int alpha = AppSettings2.getInstance(this.getContext()).getBrightness();
        float tipRadius = context.getResources().getDimensionPixelSize(R.dimen.toast_tip_radius);
        this.setBackgroundDrawable(DrawableFactory.createAlphaRoundRectDrawable(new float[]{tipRadius, tipRadius, tipRadius, tipRadius, tipRadius, tipRadius, tipRadius, tipRadius}, ContextCompat.getColor(this.getContext(), R.color.black), alpha, Paint.Style.FILL));
    }

}
