/*
 * Image view that centers its image inside its bounds and draws a stroke rectangle, inset by one
 * pixel, beneath the image. With a theme it starts out showing the theme's loading drawable and
 * uses the theme's line color for the stroke. Without a theme the paint keeps its default black.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.view.photo.PhotoViewTheme;

public class PhotoBodyItemView extends ImageView {
    private PhotoViewTheme skin;
    private Paint paint;

    public PhotoBodyItemView(Context context, AttributeSet attrs){
        // Constructor used when inflating from layout: with no theme there is no loading drawable
        // and the stroke keeps its default color.
        this(context, null, attrs);
    }


    public PhotoBodyItemView(Context context,
                             PhotoViewTheme skin) {
        this(context, skin, null);
    }

    public PhotoBodyItemView(Context context,
                             PhotoViewTheme skin,
                             AttributeSet attrs) {
        super(context, attrs);
        this.skin = skin;
        setScaleType(ScaleType.CENTER_INSIDE);
        if(skin!= null){
            setImageResource(skin.loadingDrawable);
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        if (this.skin != null) {
            paint.setColor(this.skin.lineColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is drawn before super.onDraw, so the image paints over it wherever they
        // overlap.
        canvas.drawRect(1, 1, getWidth()-1, getHeight()-1, paint);
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e){
            e.printStackTrace();
        }
    }

    /**
     * Only replaces the field; the paint color and loading drawable set in the constructor stay
     * unchanged.
     */
    void setSkin(PhotoViewTheme skin){
        this.skin = skin;
    }

}
