/*
 * Draws a transparent overlay that paints only the four corner areas outside quarter-circle arcs,
 * in a top color for the upper corners and a bottom color for the lower ones. Laid over content,
 * this makes the content look rounded. onDraw builds a corner-sector mask and a corner-square
 * color mask, then composites them in an offscreen layer. When needRoundRect is set, it also draws
 * a faint rounded border. Setters only store values, so callers set colors and radii before the
 * view draws.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;

public class CircularCoverView extends View{

    /**
     * Per-corner radii in pixels. Each is the size of a corner square and the radius of the arc
     * cut out of it.
     */
    private int topLeftRadius =30;
    private int bottomLeftRadius =30;
    private int topRightRadius = 30;
    private int bottomRightRadius = 30;
    /**
     * When positive, it sets the border radius. At 0 the border falls back to the
     * feature_pro_cover_radian dimension.
     */
    private int roundRadius = 0;
    private int coverTopColor = 0xFFEAEAEA;
    private int coverBottomColor = 0xFFEAEAEA;
    private boolean needRoundRect = true;

    /**
     * Each attribute is read at a fixed styleable index, with the field's current value as the
     * default. The TypedArray is recycled once all reads are done.
     */
    public CircularCoverView(Context context , AttributeSet attrs , int defStyleAttr){
        super(context,attrs,defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularCoverView);
        topLeftRadius = typedArray.getDimensionPixelSize(4,topLeftRadius);
        bottomLeftRadius = typedArray.getDimensionPixelSize(3,bottomLeftRadius);
        topRightRadius = typedArray.getDimensionPixelSize(6,topRightRadius);
        bottomRightRadius = typedArray.getDimensionPixelSize(5,bottomRightRadius);

        roundRadius = typedArray.getDimensionPixelOffset(0, roundRadius);

        coverTopColor = typedArray.getColor(2,coverTopColor);
        coverBottomColor = typedArray.getColor(1,coverBottomColor);

        typedArray.recycle();
    }

    public CircularCoverView(Context context){
        this(context,null);
    }

    public CircularCoverView(Context context , AttributeSet attrs){
        this(context,attrs,0);
    }

    /**
     * The argument order is top-left, top-right, bottom-left, bottom-right, which differs from the
     * field declaration order.
     */
    public void setCornerRadius(int topLeftRadius,int topRightRadius,int bottomLeftRadius,int bottomRightRadius){
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    public void setCoverTopColor(int coverTopColor){
        this.coverTopColor = coverTopColor;
    }

    public void setCoverBottomColor(int coverBottomColor){
        this.coverBottomColor = coverBottomColor;
    }

    public void setIsNeedRoundRect(boolean needRoundRect) {
        this.needRoundRect = needRoundRect;
    }

    /**
     * 创建圆角Mask 透明背景圆角区域
     */
    private Bitmap createRoundCornerMask(int width , int height){
        // Draws filled 90-degree sectors, each a quarter of a circle inscribed in a 2r square at
        // its corner. With r = 30, the top-left sector is centred at (30, 30) and sweeps from 180
        // to 270 degrees, filling the part of the 30x30 corner square inside the arc. The color
        // only needs to be opaque.
        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFCC44);
        canvas.drawArc(new RectF(0,0,topLeftRadius*2,topLeftRadius*2),180,90,true,paint);
        canvas.drawArc(new RectF(0,getHeight()-bottomLeftRadius*2,bottomLeftRadius*2,getHeight()),90,90,true,paint);
        canvas.drawArc(new RectF(getWidth()-topRightRadius*2,0,getWidth(),topRightRadius*2),270,90,true,paint);
        canvas.drawArc(new RectF(getWidth()-bottomRightRadius*2,getHeight()-bottomRightRadius*2,getWidth(),getHeight()),0,90,true,paint);
        return bitmap;
    }

    /**
     *
     * 创建用于颜色的Mask 透明背景颜色的 四角颜色区域的mask
     */
    private Bitmap createColorMask(int width , int height){
        // Fills an r x r square at each corner. The top corners use coverTopColor and the bottom
        // corners use coverBottomColor.
        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(coverTopColor);
        canvas.drawRect(new RectF(0,0,topLeftRadius , topLeftRadius), paint);
        canvas.drawRect(new RectF(getWidth()-topRightRadius,0,getWidth(),topRightRadius),paint);
        paint.setColor(coverBottomColor);
        canvas.drawRect(new RectF(0,getHeight()-bottomLeftRadius , bottomLeftRadius , getHeight()),paint);
        canvas.drawRect(new RectF(getWidth()-bottomRightRadius , getHeight()-bottomRightRadius , getWidth() , getHeight()),paint);
        return bitmap;
    }

    /**
     * Both masks are rebuilt as fresh bitmaps on every draw at the current view size.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        //设置Paint
        paint.setStyle(Paint.Style.FILL);

        // The offscreen layer keeps the SRC_OUT compositing inside this view instead of mixing
        // with what lies beneath.
        int saved = canvas.saveLayer(0,0,getWidth() , getHeight(), null,Canvas.ALL_SAVE_FLAG);
        //创建rect区域 颜色随意
        int rectWidth = getWidth() , rectHeight = getHeight();
        Bitmap mask = createRoundCornerMask(rectWidth , rectHeight);
        canvas.drawBitmap(mask, 0, 0, paint);

        // SRC_OUT keeps the color squares only where the sector mask left the layer transparent.
        // That leaves just the wedge between each corner and its arc, and the sectors themselves
        // are cleared.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        mask = createColorMask(rectWidth, rectHeight);
        canvas.drawBitmap(mask, 0, 0, paint);

        // Clearing the transfer mode makes the border draw normally over the layer.
        paint.setXfermode(null);
        if (needRoundRect) {
            // 绘制圆角边框
            paint.setStrokeWidth(1);
            paint.setColor(ContextCompat.getColor(getContext(),R.color.feature_banner_stroke_color));
            // Alpha is set after setColor because setColor replaces it. 0.1f * 255 = 25.5, which
            // truncates to 25.
            paint.setAlpha((int)(0.1f*255));
            paint.setStyle(Paint.Style.STROKE);
            RectF rectF = new RectF();
            rectF.left = 1.f;
            rectF.top = 0.f;
            rectF.right = getWidth();
            rectF.bottom = getHeight()-1;
            // The inset rect (left 1, bottom height - 1) keeps the 1 px stroke inside the view
            // bounds.
            int radius = roundRadius > 0 ? roundRadius : getContext().getResources().getDimensionPixelOffset(R.dimen.feature_pro_cover_radian);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
        canvas.restoreToCount(saved);
    }

}
