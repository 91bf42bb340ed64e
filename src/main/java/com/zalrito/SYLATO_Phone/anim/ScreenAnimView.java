/*
 * Overlay that draws a page turn from two bitmaps: snapshot renders a page at full size, start
 * stores the top and under pages and brings the view to the front, setOffset slides the top page
 * sideways, and finish hides the view and drops the bitmaps. Nothing is drawn unless both bitmaps
 * are set.
 */
package com.zalrito.SYLATO_Phone.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 翻页时盖在容器上：下一页垫底，当前页随手指移开，边缘带一条阴影。
 */
public class ScreenAnimView extends View {
    private final int width;
    private final int height;
    private final Paint shadowPaint = new Paint();
    private Bitmap topPage;
    private Bitmap underPage;
    private float offset;

    public ScreenAnimView(AnimContainerView containerView, int width, int height) {
        super(containerView.getContext());
        this.width = width;
        this.height = height;
        shadowPaint.setColor(Color.argb(80, 0, 0, 0));
    }

    /**
     * 把一页按整屏大小画成图。
     */
    public Bitmap snapshot(View page) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Measuring and laying out at exactly the overlay size lets a page that is not attached
        // still draw at full size.
        page.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, width, height);
        page.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void start(Bitmap topPage, Bitmap underPage) {
        this.topPage = topPage;
        this.underPage = underPage;
        this.offset = 0;
        setVisibility(View.VISIBLE);
        bringToFront();
        invalidate();
    }

    public void setOffset(float offset) {
        this.offset = offset;
        invalidate();
    }

    public void finish() {
        setVisibility(View.GONE);
        topPage = null;
        underPage = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (topPage == null || underPage == null) {
            return;
        }
        canvas.drawBitmap(underPage, 0, 0, null);
        canvas.drawBitmap(topPage, offset, 0, null);
        // The 20-pixel shadow sits just beyond the top page's visible edge: with a width of 1080,
        // offset -300 puts it at 780 to 800, and offset 300 at 280 to 300.
        float edge = offset < 0 ? width + offset : offset - 20;
        canvas.drawRect(edge, 0, edge + 20, height, shadowPaint);
    }
}
