/*
 * Builds a splash mask and animates it away. addMaskLayout places the splash_mask image in a
 * square centred at half the width and a third of the height, and covers everything around it with
 * four white views. startScaleAnimation then raises the layout's scale by 15 while moving it down.
 * addMaskLayout takes the size as arguments, and each call adds five more children without
 * removing earlier ones.
 */
package com.zalrito.SYLATO_Phone.view.components.splashloading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.zalrito.SYLATO_Phone.R;

public class ScaleView extends RelativeLayout {
    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void addMaskLayout(int width, int height){
        // Example with width 1000 and height 1800: the square has side 200 at (400, 500), the left
        // strip is 400 wide, the right strip starts at x 600, the top strip is 500 high and the
        // bottom strip starts at y 700, leaving only the square uncovered.
        int splashWidth = width / 10;
        int splashHeight = splashWidth * 2;
        int left = width / 2;
        int top = height / 3;
        ImageView splashIcon = new ImageView(getContext());
        splashIcon.setImageResource(R.drawable.splash_mask);
        splashIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(splashHeight, splashHeight);
        params.setMargins(left - splashWidth, top - splashWidth, 0, 0);
        addView(splashIcon, params);

        View layoutLeft = new View(getContext());
        LayoutParams leftParams = new LayoutParams(left - splashWidth, height - 0);
        layoutLeft.setBackgroundColor(Color.WHITE);
        addView(layoutLeft, leftParams);

        View layoutRight = new View(getContext());
        LayoutParams rightParams = new LayoutParams(left - splashWidth, height - 0);
        rightParams.setMargins(left + splashWidth, 0, 0, 0);
        layoutRight.setBackgroundColor(Color.WHITE);
        addView(layoutRight, rightParams);

        View layoutTop = new View(getContext());
        LayoutParams topParams = new LayoutParams(width - splashHeight, top - splashWidth);
        topParams.setMargins(left - splashWidth, 0, 0, 0);
        layoutTop.setBackgroundColor(Color.WHITE);
        addView(layoutTop, topParams);

        View layoutBottom = new View(getContext());
        LayoutParams bottomParams = new LayoutParams(width - splashHeight, height - top - splashWidth);
        bottomParams.setMargins(left - splashWidth, top + splashWidth, 0, 0);
        layoutBottom.setBackgroundColor(Color.WHITE);
        addView(layoutBottom, bottomParams);
    }

    /**
     * Scale grows by 15 on each axis, so from 1 to 16, and the y offset of 2.5 times the current
     * height is fixed when this is called; the animator is returned for further chaining.
     */
    public ViewPropertyAnimatorCompat startScaleAnimation(){
        return ViewCompat.animate(this)
                .scaleXBy(15)
                .scaleYBy(15)
                .yBy((int) (getHeight() * 2.5))
                .setDuration(500);
    }
}
