/*
 * Paints a play-button bubble in place of the usual TextView text: a filled pill sized from the
 * text bounds, a scaled play icon at its left, and the text after it. onDraw does not call
 * super.onDraw, so the text appears only with textPaint's own color and size. bgDraw must run
 * first, because drawTitle reads the bubble width, radius and text width that bgDraw stores in
 * fields.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.R;

/**
 * App播放按钮样式
 */

public class PlayButtonView extends BaseTextView {
    private Bitmap icon;
    private int iconWidth,iconHeight;
    private PaintFlagsDrawFilter  drawFilter;
    private int marginTop;
    private Paint textPaint;
    private float bubbleWidth;
    private float bubbleHeight;
    private float bubbleRadius;
    private int textWidth;
    private int textHeight;
    private RectF bubbleRect;

    public PlayButtonView(Context context) {
        super(context);
        init();
    }

    public PlayButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

//-------------------------------------------------------init start--------------------------------------------------------

    /**
     * 初始化操作
     */
    private void init(){
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_miniplay);
        iconWidth = getResources().getDimensionPixelSize(R.dimen.video_mini_image_play_icon_size);
        // 高宽一致
        iconHeight = iconWidth;
        // 边缘平滑处理
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);
        // 边界距离留空处理
        marginTop = getResources().getDimensionPixelSize(R.dimen.hot_daily_play_button_icon_margin_top);
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.sylato_white_title_color));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sylato_small_text_size));
    }

//-------------------------------------------------------init end--------------------------------------------------------

//-------------------------------------------------------draw start--------------------------------------------------------
    private void drawPlayIcon(Canvas canvas){
        // 图标处理
        int w = icon.getWidth();
        int h = icon.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.setDrawFilter(drawFilter);
        Matrix matrix = new Matrix();
        // The scale factors map the bitmap onto iconWidth × iconHeight. When either side is zero
        // the product is zero, and the scale stays 1 so nothing is divided by zero. The icon is
        // then offset by marginTop on both axes.
        float scaleW = (iconWidth * w) == 0 ? 1.0f : (float) iconWidth / w;
        float scaleH = (iconHeight * h) == 0 ? 1.0f : (float) iconHeight / h;
        matrix.setScale(scaleW, scaleH);
        matrix.postTranslate(marginTop,marginTop);
        canvas.drawBitmap(icon, matrix, paint);
    }

    /**
     * 背景处理
     */
    private void bgDraw(Canvas canvas){
        Rect textRect = new Rect();
        textPaint.getTextBounds(getText().toString(),0,getText().length(),textRect);
        textWidth = textRect.right - textRect.left;
        textHeight = textRect.bottom - textRect.top;
        // With radius = marginTop + iconWidth/2 and height = iconWidth + 2·marginTop, the height
        // is exactly twice the radius, so both ends are half circles. For example, marginTop 4,
        // iconWidth 20 and text width 50 give radius 14, height 28 and width 98.
        bubbleRadius = marginTop + iconWidth/2.0f;
        bubbleWidth = 2 * bubbleRadius + iconWidth + textWidth;
        bubbleHeight = iconHeight + marginTop *2;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int color = getResources().getColor(R.color.video_title_bg_color);
        paint.setColor(color);
        bubbleRect = new RectF(0,0,bubbleWidth,bubbleHeight);
        canvas.drawRoundRect(bubbleRect,bubbleRadius,bubbleRadius,paint);
    }

    /**
     * 标题绘制
     * @param canvas
     */
    private void drawTitle(Canvas canvas){
        // Puts the text against the right end cap: x = width − radius − textWidth, which equals
        // radius + iconWidth. In the example, 98 − 14 − 50 = 34, which leaves 10 px after the
        // icon, since the icon ends at 24.
        float x = bubbleWidth - bubbleRadius - textWidth;
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Centers the glyph box vertically: half the bubble height, plus half the font height,
        // minus the bottom extent gives the baseline. The halving of the font height is integer
        // division.
        float y = bubbleHeight / 2.0f + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom;
        canvas.drawText(getText().toString(), x, y, textPaint );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bgDraw(canvas);
        drawPlayIcon(canvas);
        drawTitle(canvas);
    }

//-------------------------------------------------------draw end--------------------------------------------------------

}
