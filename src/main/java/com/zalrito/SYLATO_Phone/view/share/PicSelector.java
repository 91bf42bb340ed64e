/*
 * Shows an image scaled so its height fills the view and, when enabled, draws a select icon over
 * the image's right edge. Both onSizeChanged and setImageBitmap switch to MATRIX scaling and call
 * computeScaleMatrix. That method returns the scale matrix and also stores drawBounds for the
 * icon. dispatchDraw then paints the icon inside those bounds, so the icon follows whichever
 * layout or bitmap came last.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;

public class PicSelector extends ImageView {

    final int ringRadius = 135;
    final int strokeWidth = 2;
    int iconWidth;
    int iconHeight;
    boolean selector = true;
    BitmapDrawable selectIcon;
    boolean simple = false;
    boolean enabled = false;
    int offset = 0;
    Paint borderPaint;
    int viewWidth;
    int viewHeight;
    /**
     * Icon rectangle in view pixels. It stays null until computeScaleMatrix has run with a
     * non-null drawable, and until then no icon is drawn.
     */
    Rect drawBounds;

    public PicSelector(Context context) {
        this(context,null);
    }

    public PicSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectIcon =  new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.select_icon));
        iconHeight = selectIcon.getIntrinsicHeight();
        iconWidth = selectIcon.getIntrinsicWidth();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    public boolean getSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }

    public void setSimple(boolean simple) {
        this.simple = simple;
    }

    /**
     * This runs after the image itself is drawn, so the icon appears on top of it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(!simple){
            if(selector && drawBounds != null){
                selectIcon.setBounds(drawBounds);
                selectIcon.draw(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recording the width matters because computeScaleMatrix sizes the icon from
        // this.viewWidth, not from the measured width it reads itself.
        viewWidth = w;
        viewHeight = h;
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(computeScaleMatrix(this,getDrawable()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(computeScaleMatrix(this,getDrawable()));
    }

    /**
     * 按视图高度缩放图片，并把选择图标放在图片右边缘附近
     */
    public Matrix computeScaleMatrix(final View view, final Drawable drawable) {
        Matrix matrix = new Matrix();
        if (drawable != null){
            int viewHeight = view.getMeasuredHeight();
            int viewWidth = view.getMeasuredWidth();
            int drawableWidth = drawable.getIntrinsicWidth();
            float scale = (float)viewHeight / drawable.getIntrinsicHeight();
            matrix.setScale(scale, scale);
            // Example: a 300x200 view and a 400x100 image give scale 2 and realWidth 800. length
            // is 100, and a 60x40 icon gets height 40*100/60 = 66.
            int realWidth = (int)(drawableWidth * scale);
            int length = this.viewWidth/3;
            int drawableheight = iconHeight * length / iconWidth;
            // If the scaled image's right edge lies left of viewWidth - length/2, the icon is
            // centred on that edge; otherwise it is pinned to the view's right side. In the
            // example, 800 is not below 250, so the bounds are (200,0,300,66); a scaled width of
            // 100 would give (50,0,150,66).
            if(realWidth < viewWidth-length/2){
                drawBounds = new Rect(realWidth-length/2,0,realWidth+length/2,drawableheight);
            }else{
                drawBounds = new Rect(viewWidth-length,0,viewWidth,drawableheight);
            }
        }
        return matrix;
    }
}
