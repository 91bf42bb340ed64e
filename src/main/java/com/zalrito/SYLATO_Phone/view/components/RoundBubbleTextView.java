/*
 * TextView that draws its text over a filled background whose corner radius is half its height. By
 * default it is sized to fit the placeholder "77:77:77" whatever the actual text is. Each
 * onMeasure recomputes the content size from the text bounds and padding, fits it to the measure
 * spec, and stores the size and radius that onDraw then uses. Optional behaviour covers widening
 * to the actual text, switching to a circle for short text, and a negative bottom margin of half
 * the height. onDraw replaces TextView's own drawing.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class RoundBubbleTextView extends BaseTextView {
    private Paint bgPaint;
    private int bgColor = Color.BLACK;

    private int contentWidth = 0;
    private int contentHeight = 0;
    private float radiusX = 0f;
    private float radiusY = 0f;
    private boolean autoLayoutBottomMargin = true;
    private boolean autoScaleWidth = false;
    private boolean needCircle = false;

    private PaintFlagsDrawFilter drawFilter;

    public RoundBubbleTextView( Context context,  AttributeSet attrs) {
        super(context, attrs);
        init2();
    }

    public RoundBubbleTextView(Context context) {
        this(context, null);
    }


    //-------------------------------------------------------init start--------------------------------------------------------

    //-------------------------------------------------------widget and layout start--------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // init sets contentWidth and contentHeight from the text. They are then fitted to the
        // spec, and the radius is recomputed from the final height, since EXACTLY or AT_MOST may
        // have changed it.
        init();
        int finalWidth = measureDimension(contentWidth, widthMeasureSpec);
        int finalHeight = measureDimension(contentHeight, heightMeasureSpec);
        contentWidth = finalWidth;
        contentHeight = finalHeight;
        setRadius(contentHeight);
        setMeasuredDimension(finalWidth,finalHeight);
    }

    /**
     * Takes the spec size under EXACTLY, the smaller of the two under AT_MOST, and the default
     * otherwise. For example, with a default of 120: EXACTLY 200 gives 200, AT_MOST 100 gives 100,
     * and UNSPECIFIED gives 120.
     */
    protected int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {//如果父控件要求我们是固定大小，就设置为我们想要的大小。
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {//如果控件的大小不能超过父视图的大小，就设置为较小的那个。
            result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     * 以时间占位文本的宽度为基准计算内容尺寸
     */
    private void init(){
        if(getText() == null){
            return;
        }
        String timePlaceText = "77:77:77";
        Rect timePlaceRect = new Rect();
        getPaint().getTextBounds(timePlaceText,0,timePlaceText.length(),timePlaceRect);
        String text = getText().toString();
        Rect textRect = new Rect();
        getPaint().getTextBounds(text,0,text.length(),textRect);

        // The height is the actual text's bound height plus vertical padding. The radius is set
        // here first because the circle check below reads radiusX.
        int textHeight = textRect.height();
        final int finalHeight = textHeight + getPaddingTop() + getPaddingBottom();
        setRadius(finalHeight);
        // The width starts from the placeholder's bounds, so texts in the same format keep a
        // stable width. With autoScaleWidth on, a wider actual text takes over.
        int placeWidth = timePlaceRect.width();
        if(autoScaleWidth) {
            int textWidth = textRect.width();
            if (placeWidth < textWidth) {
                placeWidth = textWidth;
            }
        }
        final int finalWidth = placeWidth + getPaddingLeft()+getPaddingRight();
        contentWidth = finalWidth;
        if(needCircle) {
            int width = textRect.width();
            // In circle mode, text narrower than the diameter sets the width to the diameter plus
            // 1. For example, a height of 30 gives radius 15 and width 31.
            if(width <radiusX*2) {
                contentWidth = (int) (radiusX * 2) + 1;
            }
        }
        contentHeight = finalHeight;
        applyBottomMargin();
    }

    public void setNeedCircle(boolean needCircle) {
        this.needCircle = needCircle;
    }

    private void applyBottomMargin() {
        if(!autoLayoutBottomMargin) {
            return;
        }
        if (!(getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // The margin is minus half the content height, for example −15 for a height of 30. Nothing
        // is set when the layout params are not margin params.
        layoutParams.bottomMargin = -(contentHeight / 2);
    }

    private void setRadius(int finalHeight) {
        radiusX = finalHeight / 2f;
        radiusY = radiusX;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    //-------------------------------------------------------widget and layout end--------------------------------------------------------

    private void init2(){
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);
        updateBgPaint();
    }

    private void updateBgPaint() {
        if(bgPaint == null) {
            bgPaint = new Paint();
        }
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);
    }

    //-------------------------------------------------------init end--------------------------------------------------------

    //-------------------------------------------------------public methods start--------------------------------------------------------

    public void setTextBackground(int color) {
        // Takes a color resource id and resolves it, unlike setBgColor, which takes a color value.
        bgColor = getResources().getColor(color);
        updateBgPaint();
    }

    /**
     * 设置是否自动将底部外边距设为负的高度一半
     */
    public void setNeedLayoutBottomMargin(boolean needLayout){
        autoLayoutBottomMargin = needLayout;
    }

    /**
     * 设置是否自动时间宽度以及文字宽度中的较大值
     */
    public void setCanAutoScaleWidth(boolean canAutoScaleWidth) {
        autoScaleWidth = canAutoScaleWidth;
    }

    //-------------------------------------------------------public methods end--------------------------------------------------------

    //-------------------------------------------------------draw start--------------------------------------------------------
    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if(text == null){
            return;
        }
        String timeText = text.toString();
        getPaint().setColor(getCurrentTextColor());
        Rect textRect = new Rect();
        getPaint().getTextBounds(timeText,0,timeText.length(), textRect);

        float width = contentWidth;
        float height = contentHeight;
        boolean isDrawCircle = false;
        if(needCircle){
            float textWidth = textRect.width();
            float textHeight = textRect.height();
            // A circle is drawn only when the text's half width and half height both fit within
            // the radius; otherwise the measured pill shape is used.
            if(textWidth/2 < radiusX && textHeight/2 < radiusY) {
                isDrawCircle = true;
                width = radiusX * 2;
                height = radiusY * 2;
            }
        }

        RectF bgRect = new RectF(0,0, width, height);
        canvas.setDrawFilter(drawFilter);
        canvas.drawRoundRect(bgRect, radiusX, radiusY, bgPaint);
        // The baseline is placed at descent + text height + 1 from the top, and x centers the text
        // bounds within contentWidth. Circle mode shifts the text 1 px to the left.
        float baseline = getPaint().getFontMetrics().descent;

        float x = (contentWidth-textRect.width())/2.0f;
        if(isDrawCircle) {
            x = x - 1;
        }
        canvas.drawText(timeText, x,baseline+textRect.height()+1, getPaint());
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        updateBgPaint();
    }

    //-------------------------------------------------------draw end--------------------------------------------------------
}
