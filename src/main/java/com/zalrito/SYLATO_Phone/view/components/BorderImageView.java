/*
 * An ImageView that draws a border drawable over its image and, in night mode, a translucent black
 * mask over both. The border is loaded lazily and reloaded whenever the night-mode setting differs
 * from the last value seen. Bitmaps are placed either with CENTER_CROP or with a matrix computed
 * from the measured size.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

@SuppressLint("AppCompatCustomView")
public class BorderImageView extends ImageView{
    Drawable borderDrawable;
    boolean nightMode;
    boolean needDrawBorder;
    boolean needCustomMatrix;
    int nightMaskColor;

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.nightMode = false;
        this.needDrawBorder = true;
        this.needCustomMatrix = false;
        this.nightMode = PersonalizeSettings.isNightMode(context);
        // Black at alpha 73 of 255, painted across the whole view in onDraw.
        this.nightMaskColor = Color.argb(73, 0, 0, 0);
    }

    public void drawBorder(Canvas canvas) {
        this.updateBorder();
        if(this.needDrawBorder) {
            this.borderDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            this.borderDrawable.draw(canvas);
        }

    }

    protected void updateBorder() {
        // The border is reloaded when night mode has changed since the last check, or on first
        // use. The same step updates nightMode, which also controls the mask.
        if(this.nightMode == PersonalizeSettings.isNightMode(this.getContext())) {
            if(this.borderDrawable == null) {
                this.getImage();
            }
        } else {
            this.nightMode = PersonalizeSettings.isNightMode(this.getContext());
            this.getImage();
        }

    }

    protected void getImage() {
        this.borderDrawable = this.getResources().getDrawable(R.drawable.image_border);
    }

    public void setNeedDrawBorder(boolean needDrawBorder) {
        this.needDrawBorder = needDrawBorder;
    }

    public void setNeedCustomMatrix(boolean needCustomMatrix) {
        this.needCustomMatrix = needCustomMatrix;
    }

    public void setImageBitmap(Bitmap bitmap) {
        // With the custom matrix enabled, a null bitmap leaves the scale type unchanged.
        if(this.needCustomMatrix) {
            if(bitmap != null) {
                this.setScaleType(ScaleType.MATRIX);
                this.setImageMatrix(bitmap);
            }
        } else {
            this.setScaleType(ScaleType.CENTER_CROP);
        }

        super.setImageBitmap(bitmap);
    }

    /**
     * Scales the bitmap to cover the view and needs a measured view. Comparing bmpWidth*height
     * with width*bmpHeight shows which is wider without dividing. Example: view 300x200, bitmap
     * 600x300 gives 120000 > 90000, so scale is 2/3 and dx is -50, centering it. A view 300x300
     * with a bitmap 300x400 fills the width at scale 1, ratio 0.75, and gives dy -10.
     */
    protected void setImageMatrix(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        float scale = 0.0F;
        float dx = 0.0F;
        float dy = 0.0F;
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int height = this.getMeasuredHeight();
        int width = this.getMeasuredWidth();
        if(bmpWidth * height > width * bmpHeight) {
            scale = (float)height / (float)bmpHeight;
            dx = ((float)width - (float)bmpWidth * scale) * 0.5F;
        } else {
            scale = (float)width / (float)bmpWidth;
            double ratio = (float)bmpWidth / (float)bmpHeight;
            // near-square bitmaps are shifted by a tenth of the vertical overflow
            if(ratio >= 0.6666666666666666 && ratio <= 1.5) {
                dy = ((float)height - (float)bmpHeight * scale) * 0.1F;
            } else {
                dy = 0.0F;
            }
        }

        matrix.setScale(scale, scale);
        // Offsets are rounded by adding 0.5 and truncating to int.
        matrix.postTranslate((float)((int)(dx + 0.5F)), (float)((int)(dy + 0.5F)));
        this.setImageMatrix(matrix);
    }

    public void setImageResource(int resId) {
        // Resource images keep their whole content with CENTER_INSIDE and are never cropped.
        this.setScaleType(ScaleType.CENTER_INSIDE);
        super.setImageResource(resId);
    }

    /**
     * The order is image, then the border on top, then the mask over both.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawBorder(canvas);
        if(this.nightMode) {
            canvas.drawColor(this.nightMaskColor);
        }

    }
}
