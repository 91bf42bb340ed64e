/*
 * Draws a dark translucent mask over the whole view, leaving a circular hole around
 * highlightPoint. The hole is set by highlightRadius. onDraw uses a path clip with
 * Region.Op.DIFFERENCE when canUseClipPath allows it. Otherwise drawMask covers the area with four
 * rectangles and then fills the square around the circle with an inverse-filled circle path.
 * getViewVisRectF gives the square that bounds the hole and sets a default radius when none was
 * given.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;

public class UserLoginTipView extends View {

    /**
     * Applied to the canvas on every draw so that the clipped circle edge is antialiased and
     * bitmaps are filtered.
     */
    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Path clipPath;
    private Paint paint;
    private Point highlightPoint;
    private int highlightRadius;
    private int borderWidth;
    private int whiteColor;
    private int maskColor;
    public UserLoginTipView(Context context) {
        this(context, null);
    }
    public UserLoginTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        clipPath = new Path();
        // In the layout editor the method returns before reading colours and dimensions, so mask
        // colour, white and border width stay 0 there.
        if (isInEditMode()) {
            return;
        }
        maskColor = Color.parseColor("#af000000");
        whiteColor = getResources().getColor(android.R.color.white);
        borderWidth = getResources().getDimensionPixelSize(R.dimen.crop_border_width);
        // A disabled view does not react as clickable, so the mask only draws and does not act on
        // taps.
        setEnabled(false);
    }

    public Point getPoint() {
        return highlightPoint;
    }

    public void setHighlightRadius(int highlightRadius) {
        this.highlightRadius = highlightRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // 查看控件是否在硬件加速状态且在API18一下；这种状态不支持Difference的方式
        if (canUseClipPath(canvas)) {
            canvas.save();
            clipPath.reset();
            // In the clip-path branch the hole radius includes borderWidth. drawMask uses the bare
            // highlightRadius.
            clipPath.addCircle(highlightPoint.x, highlightPoint.y, highlightRadius + borderWidth, Path.Direction.CW);
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            canvas.drawColor(maskColor);
            canvas.restore();
        }else {
            drawMask(canvas);
        }
    }

    public RectF getViewVisRectF() {
        if (highlightRadius <= 0) {
            // With no radius set, it defaults to 30% of the shorter side and is stored: a
            // 1080x1920 view gets 324.
            highlightRadius = (int) (Math.min(getWidth(), getHeight()) * 0.3f);
        }
        RectF viewVisRectF = new RectF(
                highlightPoint.x - highlightRadius,
                highlightPoint.y - highlightRadius,
                highlightPoint.x + highlightRadius,
                highlightPoint.y + highlightRadius
        );
        return viewVisRectF;
    }

    public int getHighlightRadius() {
        return highlightRadius;
    }

    void drawMask(Canvas canvas) {
        // 顶，左，右，底定位，绘制遮罩层
        canvas.save();
        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL);
        // For a point at (200,300) with radius 50, these four fills cover x<150, y>350 to the
        // right of x=150, y<250 to the right of x=150, and x>250 between y=250 and y=350. Only the
        // 100x100 square around the point is left uncovered.
        canvas.drawRect(0, 0, highlightPoint.x - highlightRadius, getHeight(), paint);
        canvas.drawRect(highlightPoint.x - highlightRadius, highlightPoint.y + highlightRadius, getWidth(), getHeight(), paint);
        canvas.drawRect(highlightPoint.x - highlightRadius, 0, getWidth(), highlightPoint.y - highlightRadius, paint);
        canvas.drawRect(highlightPoint.x + highlightRadius, highlightPoint.y - highlightRadius, getWidth(), highlightPoint.y + highlightRadius, paint);
        // 制造一个正方形路径局限
        canvas.clipRect(highlightPoint.x - highlightRadius, highlightPoint.y - highlightRadius, highlightPoint.x + highlightRadius, highlightPoint.y + highlightRadius);
        // 反向填充圆形路径，绘制方形区域内圆外的部分
        clipPath.reset();
        // Inverse winding fills everything outside the circle, and the square clip above limits
        // that fill to the square's corners.
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        clipPath.addCircle(highlightPoint.x, highlightPoint.y, highlightRadius, Path.Direction.CW);
        canvas.drawPath(clipPath, paint);
        canvas.restore();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static boolean canUseClipPath(Canvas canvas){
        // Returns false on API 16 and 17. On API 14 and 15 it is true only for software canvases.
        // Every other version returns true.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN)
            return false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            return !canvas.isHardwareAccelerated();
        return true;
    }
}
