/*
 * Draws, over the barcode ViewfinderView, a scan line that runs up and down inside a centered
 * square, a nine-patch frame around that square, and a prompt text under it. onLayout computes the
 * square and the text position from the current size. Every onDraw moves the line and posts
 * another invalidate, so the view redraws continuously while it is shown. initResources runs on
 * construction and again on each window focus change, which also resets the scan direction to
 * upward.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.ViewfinderView;
import com.zalrito.SYLATO_Phone.R;

public class RecognizeView extends ViewfinderView {
    PaintFlagsDrawFilter drawFilter;

    int viewWidth ;
    int viewHeight;
    Rect scanRect = new Rect();
    private int scanY = 0;
    Paint maskPaint;

    private int scanSpeed;
    private Bitmap scanLine;
    private NinePatchDrawable frameDrawable;
    private TextPaint textPaint;
    private int textX;
    private int textY;
    private String text;

    public RecognizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        initResources();
    }

    private void initResources() {
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint = new Paint();
        // The alpha of 0xB4 (180 of 255) makes the scan line bitmap, which is drawn with this
        // paint, partly transparent.
        maskPaint.setColor(0xB4000000);
        maskPaint.setAntiAlias(true);

        scanSpeed = -toPx(1);
        scanLine = BitmapFactory.decodeResource(getResources(), R.mipmap.ar_recognize_line);

        frameDrawable = (NinePatchDrawable) getResources().getDrawable(R.mipmap.recognize_frame_bg);

        textPaint = new TextPaint();
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sylato_medium_text_size));
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();

        // The square is 288 dp wide, centered horizontally, with its top at 20% of the height. For
        // example, 1080 × 1920 at density 3 gives size 864, left 108, right 972, top 384 and
        // bottom 1248.
        int scanSize = toPx(288);
        int left1 = (viewWidth - scanSize) / 2;
        int top1 = (int) (viewHeight * 0.2);
        scanRect.left = left1;
        scanRect.top = top1;
        scanRect.right = viewWidth - left1;
        scanRect.bottom = top1 + scanSize;
        scanY = scanRect.top;

        // Recomputes the text position for the new size, falling back to the recognize_text string
        // while no text has been set.
        setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.recognize_text) : text);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);

        //绘制扫描条
        if (scanLine != null) {
            // The line is stretched to the square's width, keeps its bitmap height, and starts at
            // scanY.
            canvas.drawBitmap(scanLine, null, new Rect(scanRect.left, scanY, scanRect.right, scanY + scanLine.getHeight()), maskPaint);
        }

        //绘制边框
        if(frameDrawable != null){
            frameDrawable.setBounds(scanRect.left+1,scanRect.top+1,scanRect.right-1,scanRect.bottom-1);
            frameDrawable.draw(canvas);
        }

        //绘制文字
        canvas.drawText(text, textX, textY, textPaint);

        moveScanLine();
    }

    protected void moveScanLine() {
        // The direction reverses once scanY passes an edge. Starting at top with a speed of −1 dp,
        // the first step moves to top − 1 dp, the next flips the speed to +1 dp, and the line then
        // travels down until it passes bottom.
        if (scanY < scanRect.top) {
            scanSpeed = -scanSpeed;
        } else if (scanY > scanRect.bottom) {
            scanSpeed = -scanSpeed;
        }
        scanY += scanSpeed;
        postInvalidate();
    }

    private int toPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(density * dp);
    }

    public void setText(int text) {
        setText(getContext().getString(text));
    }

    public void setText(String text) {
        // Empty text is ignored and the previous text is kept. x centers the measured text on the
        // view width, and y sits 20 dp below the square.
        if(TextUtils.isEmpty(text)){
            return;
        }
        this.text = text;
        textX = (int) (viewWidth/2-textPaint.measureText(text)/2);
        textY = scanRect.bottom+toPx(20);
    }
}
