/*
 * Draws a non-interactive overlay that dims everything outside a centered circle and outlines that
 * circle with a white ring. The circle's radius is 0.3 of the view's shorter side and is
 * recomputed on each draw. getViewVisRectF exposes the circle's bounding square in view
 * coordinates. Where the canvas supports a difference clip, the mask is one clipped fill;
 * otherwise drawOverlay builds it from rectangles and an inverse-filled circle.
 */
package com.zalrito.SYLATO_Phone.view.components.subscaleview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;

/**
 * 在中间圆形高亮区域外绘制半透明遮罩，并绘制圆形边框
 */
public class HighlightView extends View {
    private int maskColor;
    private int ringColor;
    private int radius;
    private int borderWidth;

    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint paint = new Paint();

    private Path path;


    public HighlightView(Context context, AttributeSet attr) {
        super(context, attr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        path = new Path();
        // The layout editor preview stops here, so colors and border width stay 0 in that preview.
        if(isInEditMode()){
            return;
        }
        // Black at alpha 0x80, about half opacity.
        maskColor = Color.parseColor("#80000000");
        ringColor = getResources().getColor(android.R.color.white);
        borderWidth = getResources().getDimensionPixelSize(R.dimen.crop_border_width);
        setEnabled(false);// 禁用控件
    }

    public HighlightView(Context context){
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 半径为控件宽度和高度中最小值的0.3倍, 单位px
        radius = (int) (Math.min(getWidth(), getHeight()) * 0.3f);
        canvas.setDrawFilter(drawFilter);
        // 判断是否可以直接 clip
        if (canClipCircleDifference(canvas)) {
            canvas.save();
            path.reset();
            // The clip circle includes the border, so the mask ends at the ring's outer edge
            // instead of showing under it.
            path.addCircle(getWidth()/2.0f, getHeight()/2.0f, radius + borderWidth, Path.Direction.CW);
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawColor(maskColor);
            canvas.restore();
        }else{// 部分画布直接不支持clipPath API
            drawOverlay(canvas);
        }

        // draw border ring color
        canvas.save();
        paint.setColor(ringColor);
        paint.setStrokeWidth(borderWidth);
        // Reset to STROKE because drawOverlay leaves the shared paint in FILL.
        paint.setStyle(Paint.Style.STROKE);
        // A stroke is centered on its path, so a radius of radius + borderWidth / 2 makes the ring
        // span exactly from radius to radius + borderWidth. For a 4 px border and a 324 px radius,
        // that is 324 to 328 px.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius + borderWidth / 2.0f, paint);
        canvas.restore();
    }

    /**
     * 获取中间高亮区域对应的RectF信息
     * @return 控件上高亮圆的外接矩形区域
     */
    public RectF getViewVisRectF(){
        // Computes the radius if onDraw has not run yet, so callers get a usable square before the
        // first draw. For a 1080 × 1920 view, the square is (216, 636, 864, 1284).
        if(radius <= 0){
            radius = (int) (Math.min(getWidth(), getHeight()) * 0.3f);
        }
        RectF rectF = new RectF(getWidth() / 2.0f - radius,
                getHeight() / 2.0f - radius,
                getWidth() / 2.0f + radius,
                getHeight() / 2.0f + radius);
        return rectF;
    }

    /**
     * 获取当前像素宽度下圆形的半径像素大小
     * @return 半径像素大小
     */
    public int getHighlightRadius(){
        return radius;
    }

    void drawOverlay(Canvas canvas){
        canvas.save();
        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL);
        // 上
        canvas.drawRect(0, 0, getWidth(), getHeight()/2.0f - radius, paint);
        // 左
        canvas.drawRect(0, getHeight()/2.0f - radius, getWidth()/2.0f - radius, getHeight()/2.0f + radius, paint);
        // 右
        canvas.drawRect((getWidth()/2.0f) + radius, getHeight()/2.0f - radius, getWidth(), getHeight()/2.0f + radius, paint);
        // 下
        canvas.drawRect(0, getHeight()/2.0f + radius, getWidth(), getHeight(), paint);

        // 在中间方形区域内绘制圆外的部分
        canvas.clipRect((getWidth() / 2.0f) - radius, (getHeight() / 2.0f) - radius,
                (getWidth() / 2.0f) + radius, (getHeight() / 2.0f) + radius);
        path.reset();
        // Inverse fill paints outside the circle. Within the clipped square, that leaves only the
        // four corners masked.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        path.addCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);

        canvas.restore();

    }

    /**
     * 判断画布是否可以进行圆切分离出矩形区域
     * 备注: SDK_INT为16、17时不可以，为14、15时需关闭硬件加速
     * @param canvas 绘图画布环境
     * @return 是否可以直接clip
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static boolean canClipCircleDifference(Canvas canvas){
        // API levels below 14 fall through to true.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN){
            return false;
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            return !canvas.isHardwareAccelerated();
        }
        return true;
    }

}
