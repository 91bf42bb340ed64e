/*
 * An ImageView with a one-pixel divider along its bottom edge, colored for day or night.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class ButtomLineImageView extends ImageView{
    /**
     * Created at field initialization, so it exists before the constructors call updateLineColor.
     */
    Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ButtomLineImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.updateLineColor();
    }

    public ButtomLineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.updateLineColor();
    }

    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the content on the last pixel row, so it lies on top of the image.
        super.dispatchDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        canvas.drawLine(0.0F, (float)(height - 1), (float)width, (float)(height - 1), this.linePaint);
    }

    /**
     * Width and style are the same in both modes and only the color changes. The mode is read at
     * call time, so this must be called again after a theme switch.
     */
    public void updateLineColor() {
        if(PersonalizeSettings.isNightMode(this.getContext())) {
            this.linePaint.setStrokeWidth(1.0F);
            this.linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.linePaint.setColor(this.getResources().getColor(R.color.sylato_list_divider_color_night));
        } else {
            this.linePaint.setStrokeWidth(1.0F);
            this.linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.linePaint.setColor(this.getResources().getColor(R.color.sylato_list_divider_color));
        }

    }
}
