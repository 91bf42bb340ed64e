/*
 * Draws a single line through the centre of the view, vertical or horizontal. lineType 2 gives a
 * dashed line; any other value gives a solid one. The dashed path is built lazily and cached until
 * the view size changes.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {

    Paint paint = null;

    private boolean vertical = true; // 是否是垂直方向,true为垂直，false为水平

    /**
     * Kept at 4 or more by setPadding.
     */
    private int padding = 5;

    private boolean visible = true; // 控制是否画线
    private int lineType = 2; // 画线的类型(2:虚线,其他:实线)
    private int lineColor = 0xFFCCCCCC;
    private int lineSize = 1;

    // 虚线(线段长度4，间隔2)
    PathEffect dashEffect = new DashPathEffect(new float[]{4, 2, 4, 2}, 1);

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(lineColor);
        this.paint.setStrokeWidth(lineSize);
	}

	public LineView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!this.visible) {
            return;
        }

        if (this.vertical) {
            if (this.lineType == 2) {
                this.drawDashedVertical(canvas);
            } else {
                this.drawSolidVertical(canvas);
            }
        } else {
            if (this.lineType == 2) {
                this.drawDashedHorizontal(canvas);
            } else {
                this.drawSolidHorizontal(canvas);
            }
        }
    }

    /**
     * Shared by both dashed orientations. It is built from the size at the first dashed draw and
     * reused until onSizeChanged clears it.
     */
    Path path;

    /**
     * 画虚线
     *
     * @param canvas Canvas
     */
    private void drawDashedVertical(Canvas canvas) {
        if (this.path == null) {
            int high = getHeight();
            int width = getWidth();
            this.path = new Path();
            this.path.moveTo(width / 2, 0);
            this.path.lineTo(width / 2, high);
        }
        // The same paint serves both line styles, so the effect is set on every dashed draw.
        this.paint.setPathEffect(dashEffect);
        canvas.drawPath(path, this.paint);
    }

    private void drawDashedHorizontal(Canvas canvas) {
        if (this.path == null) {
            int width = getWidth();
            int high = getHeight();
            this.path = new Path();
            this.path.moveTo(0, high / 2);
            this.path.lineTo(width, high / 2);
        }
        this.paint.setPathEffect(dashEffect);
        canvas.drawPath(path, this.paint);

    }

    /**
     * 画实线
     *
     * @param canvas Canvas
     */
    private void drawSolidVertical(Canvas canvas) {
        int p = this.getHeight();
        int width = this.getWidth();
        // Cleared because a previous dashed draw may have left the dash effect on the shared
        // paint.
        this.paint.setPathEffect(null);
        canvas.drawLine(width / 2, 0, width / 2, p, this.paint);
    }

    private void drawSolidHorizontal(Canvas canvas) {
        int p = this.getWidth();
        int high = this.getHeight();
        this.paint.setPathEffect(null);
        canvas.drawLine(0, high / 2, p, high / 2, this.paint);
    }

    /**
     * 修改线条方向
     *
     * @param bool boolean
     */
    public void setType(boolean bool) {

        this.vertical = bool;
    }

    public int getPadding() {

        return this.padding;
    }

    public void setPadding(int padding) {
        // Values below 5 become 4: 2 gives 4, while 10 is kept.
        if (padding > 4) {
            this.padding = padding;
        } else {
            this.padding = 4;
        }
    }

    public int getType_line() {

        return this.lineType;
    }

    public void setType_line(int line_type) {
        this.lineType = line_type;
    }

    public int getLine_color() {

        return this.lineColor;
    }

    public void setLine_color(int line_color) {
        this.lineColor = line_color;
        // Applied to the paint directly, so the next draw uses the new colour.
        this.paint.setColor(line_color);
    }

    public int getLine_size() {

        return this.lineSize;
    }

    public void setLine_size(int line_size) {
        this.lineSize = line_size;
        this.paint.setStrokeWidth(line_size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Drop the cached path so the next dashed draw rebuilds it at the new size.
        this.path = null;
    }
}
