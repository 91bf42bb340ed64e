/*
 * Draws the crop guide over the crop image: a semi-transparent black mask over everything except a
 * full-width horizontal band centred vertically, a white border around that band, and a
 * three-by-three grid inside it. The band's half-height, radius, is 30% of the shorter view side
 * and is recomputed on each onDraw. getViewVisRectF returns the band as a rectangle. On API levels
 * where canUseClipPath returns false, drawOverlay paints the mask with rectangles and an inverse
 * circle instead, which leaves a circular window.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.cropimage;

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

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;

public class HighlightView extends View {

    /**
     * Half the band height in pixels; stays 0 until the first onDraw or getViewVisRectF.
     */
    private int radius;

    private Path clipPath;
    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint paint = new Paint();
    private int maskColor, borderColor, borderWidth;
    public HighlightView(Context context) {
        this(context, null);
    }

    public HighlightView(Context context, AttributeSet attr) {
        super(context, attr);

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        clipPath = new Path();
        // In the layout editor the colours and border width stay 0 and the view stays enabled.
        if (this.isInEditMode()) {
            return;
        }

        maskColor = Color.parseColor("#80000000");
        borderColor = getResources().getColor(android.R.color.white);
        borderWidth = getResources().getDimensionPixelSize(R.dimen.crop_border_width);

        this.setEnabled(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a 1080×1920 view gives a radius of 324, so the band's inner edges lie at y 636
        // and 1284.
        radius = (int) (Math.min(getWidth(), getHeight()) * 0.3f);
        canvas.setDrawFilter(drawFilter);

        //draw highlight
        if (canUseClipPath(canvas)) {
            canvas.save();

            clipPath.reset();

            // The clip gap reaches the middle of the border stroke, and the stroke drawn
            // afterwards covers the rest, so no unmasked strip shows between the band and the
            // border.
            float r = radius + borderWidth / 2.0f;
            clipPath.addRect(0, getHeight() / 2.0f - r, getWidth(), getHeight() / 2.0f + r, Path.Direction.CW);
            // DIFFERENCE limits drawing to the area outside the band, so drawColor darkens only
            // the mask area.
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            canvas.drawColor(maskColor);
            canvas.restore();
        } else {
            drawOverlay(canvas);
        }

        canvas.save();
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on this rectangle, so with r equal to radius plus half the width,
        // the border lies just outside the band and leaves its interior uncovered.
        float r = radius + borderWidth / 2.0f;
        canvas.drawRect(0, getHeight() / 2.0f - r, getWidth(), getHeight() / 2.0f + r, paint);
        canvas.restore();

        //draw grid
        drawGrid(canvas);
    }

    /**
     * 绘制分割线
     *
     * @param canvas
     */
    private void drawGrid(@NonNull Canvas canvas) {

        canvas.save();

        Paint codePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF mBitmapRect = new RectF();
        if (radius * 2 > getHeight()) {
            // 16:9
            int width = (int) (getHeight() * 1.7777778f);
            int space = (getWidth() - width) / 2;
            mBitmapRect.set(getPaddingLeft() + space, getPaddingTop(), getPaddingLeft() + width + space, getPaddingTop() + getHeight());
        } else {
            // The leftover height is split equally above and below. With a height of 1920 and a
            // radius of 324, space is 636 and the rect spans y 636 to 1284, matching the band; any
            // padding shifts it.
            int height = getHeight() - radius * 2;
            int space = height / 2;
            mBitmapRect.set(getPaddingLeft(), getPaddingTop() + space, getPaddingLeft() + getWidth(), getPaddingTop() + radius * 2 + space);
        }
        codePaint.setColor(Color.WHITE);
        //处理内部分割线
        float[] gridPoints = null;
        if (!mBitmapRect.isEmpty()) {
            // Four lines of two endpoints with x and y each make 16 floats. The loops write
            // horizontal lines and then vertical lines at one third and two thirds of the rect.
            gridPoints = new float[16];
            int index = 0;
            //横线
            for (int i = 0; i < 2; i++) {
                gridPoints[index++] = mBitmapRect.left;
                gridPoints[index++] = mBitmapRect.height() * ((i + 1.0f) / 3) + mBitmapRect.top;
                gridPoints[index++] = mBitmapRect.right;
                gridPoints[index++] = mBitmapRect.height() * ((i + 1.0f) / 3) + mBitmapRect.top;
            }

            //竖线
            for (int i = 0; i < 2; i++) {
                gridPoints[index++] = mBitmapRect.width() * ((i + 1.0f) / 3) + mBitmapRect.left;
                gridPoints[index++] = mBitmapRect.top;
                gridPoints[index++] = mBitmapRect.width() * ((i + 1.0f) / 3) + mBitmapRect.left;
                gridPoints[index++] = mBitmapRect.bottom;
            }
        }
        if (gridPoints != null) {
            canvas.drawLines(gridPoints, codePaint);
        }
        canvas.restore();
    }

    public RectF getViewVisRectF() {
        // Computes radius when it is not set yet, so callers before the first draw still get a
        // band. Before layout, width and height are 0 and the rect is empty.
        if (radius <= 0) {
            radius = (int) (Math.min(getWidth(), getHeight()) * 0.3f);
        }
        // Inner band edges, not including the border.
        return new RectF(0, getHeight() / 2.0f - radius, getWidth(), getHeight() / 2.0f + radius);
    }

    /**
     * Returns 0 before the first onDraw or getViewVisRectF call.
     */
    public int getHighlightRadius() {
        return radius;
    }

    /**
     * Fallback mask: four rectangles cover everything except a centred square of side 2×radius.
     * Then an inverse-winding circle, clipped to that square, fills its corners and leaves a
     * circular window.
     */
    void drawOverlay(Canvas canvas) {
        canvas.save();
        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, getWidth(), getHeight() / 2.0f - radius, paint);
        canvas.drawRect(0, getHeight() / 2.0f - radius, getWidth() / 2.0f - radius, getHeight() / 2.0f + radius, paint);
        canvas.drawRect(getWidth() / 2.0f + radius, getHeight() / 2.0f - radius, getWidth(), getHeight() / 2.0f + radius, paint);
        canvas.drawRect(0, getHeight() / 2.0f + radius, getWidth(), getHeight(), paint);

        canvas.clipRect(getWidth() / 2.0f - radius, getHeight() / 2.0f - radius, getWidth() / 2.0f + radius, getHeight() / 2.0f + radius);
        clipPath.reset();
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        clipPath.addCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, Path.Direction.CW);
        canvas.drawPath(clipPath, paint);
        canvas.restore();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static boolean canUseClipPath(Canvas canvas) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return !canvas.isHardwareAccelerated();
        }
        return true;
    }

}
