/*
 * Draws a speech-bubble badge for the comment count: a rounded rectangle with a triangular tail at
 * its lower left, holding the count text, or three dots when the text is empty. Measurement sizes
 * the bubble to the larger of the bounds of "49" and of the current text, plus padding, so one-
 * and two-digit counts share one width. The tail size is derived from the bubble height during
 * measurement, and onDraw reuses the text size and tail size stored there. Text and dot colors are
 * copied into their paints on every draw; the back color is copied when it is set or when init()
 * runs.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;

public class CommentCountItemView extends BaseTextView {
    private boolean nightMode;
    private Paint backPaint;
    /**
     * Defaults of 10 px are used only until measureContent first replaces them.
     */
    private int measuredWidth = 10;
    private int measuredHeight = 10;
    private int textWidth;
    private int textHeight;
    private float textSize;
    private Paint textPaint;
    private Paint dotPaint;
    /**
     * These padding defaults are overwritten from dimension resources in initComponent.
     */
    private float textPaddingLeft = 14;
    private float textPaddingRight = 14;
    private float textPaddingTop = 12;
    /*文字下padding*/
    private float textPaddingBottom = 12;
    /**
     * Recomputed in each measure pass as a quarter of the bubble height.
     */
    private float tailSize = 30;
    private float bgRadius = 10;

    /**
     * Empty by default, so a fresh badge draws three dots.
     */
    private String commentText = "";

    private final Rect textBounds = new Rect();
    private final RectF bgRect = new RectF();    // 圆角矩形
    private final Path tailPath = new Path();    // 左下角的箭头
    private final RectF scratchRect = new RectF();

    private int textColor = Color.WHITE;
    private int circleColor = ThemeColors.commentCircleColor;
    private int backColor = ThemeColors.commentBackColor;

    public CommentCountItemView(Context context) {
        super(context);
        initComponent();
    }

    public CommentCountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent();
    }

    /**
     * Stored only; drawLabel copies it into textPaint on the next draw.
     */
    public void setTextPaintColor(int color) {
        textColor = color;
    }

    /**
     * Stored only; drawDots copies it into dotPaint on the next draw.
     */
    public void setCirclePaintColor(int color) {
        circleColor = color;
    }

    /**
     * Applied to backPaint at once but does not request a redraw.
     */
    public void setBackPaintColor(int color) {
        this.backColor = color;
        initBackPaint();
    }

    private void initComponent() {

        // 初始默认宽高，
        textWidth = measuredWidth;
        textHeight = measuredHeight;



        // 字体大小
        this.textSize = this.getResources().getDimension(R.dimen.article_content_comment_text_size);
        this.textPaddingLeft = this.getResources().getDimension(R.dimen.article_content_comment_text_padding_left);
        this.textPaddingRight = this.getResources().getDimension(R.dimen.article_content_comment_text_padding_right);
        this.textPaddingTop = this.getResources().getDimension(R.dimen.article_content_comment_text_padding_top);
        this.textPaddingBottom = this.getResources().getDimension(R.dimen.article_content_comment_text_padding_bottom);

        this.bgRadius = this.getResources().getDimension(R.dimen.article_content_comment_text_bg_radius);



        // 背景paint设置,使用默认
        backPaint = new Paint();

        // 文本paint设置
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.initTextPaint();
        this.initBackPaint();
        this.initDotPaint();
    }


    /**
     * A relayout is requested because the measured width depends on the text: "128" is wider than
     * the "49" reference.
     */
    public void setText(String string) {
        commentText = string;
        requestRelayout();
        invalidate();
    }

    @Override
    public String getText() {
        return commentText;
    }

    @Override
    public void setTextSize(float size) {
        this.textSize = size;
        this.initTextPaint();
        requestRelayout();
        invalidate();
    }

    @Override
    public float getTextSize() {
        return textSize;
    }

    public void init(){
        this.initTextPaint();
        this.initBackPaint();
        this.initDotPaint();
        invalidate();
    }

    private void initDotPaint(){
        // 圆点paint设置
        dotPaint.setColor(circleColor);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    private void initTextPaint(){
        // Center alignment makes the x passed to drawText the horizontal center of the text.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(this.getTextSize());
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.SANS_SERIF);
    }

    private void initBackPaint(){
        backPaint.setAntiAlias(true);
        backPaint.setColor(backColor); // 指定画笔颜色
        backPaint.setStyle(Paint.Style.FILL); // 线条风格
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measureContent();
        int widthSize = this.resolveDimension(measuredWidth, widthMeasureSpec);
        int heightSize = this.resolveDimension(measuredHeight, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    /**
     * Follows the measure spec: EXACTLY 40 gives 40; AT_MOST 30 with a default of 50 gives 30;
     * UNSPECIFIED gives the default.
     */
    protected int resolveDimension(int defaultSize, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            return Math.min(defaultSize, specSize);
        }
        return defaultSize;
    }

    private void measureContent() {
        // 测量文本大小
        textBounds.setEmpty();

        // A two-digit reference string sets the minimum bubble size, so short counts do not shrink
        // the badge.
        String padString = "49";
        textPaint.getTextBounds(padString, 0, padString.length(), textBounds);
        //测量文字
        int tempWidth = textBounds.width();
        int tempHeight = textBounds.height() + 3;//防止小字体文字显示不全


        if (!TextUtils.isEmpty(commentText)) {

            textPaint.getTextBounds(commentText, 0, commentText.length(), textBounds);

            int textWidth = textBounds.width();
            int textHeight = textBounds.height();
            // The bubble takes the larger of the reference bounds and the real text bounds in each
            // direction.
            if(textWidth>tempWidth){
                tempWidth = textWidth;
            }
            if(textHeight>tempHeight){
                tempHeight = textHeight;
            }
        }
        textWidth = tempWidth;
        textHeight = tempHeight;

        int bgRectWidth = (int) (textWidth + this.textPaddingLeft + this.textPaddingRight);
        int bgRectHeight = (int) (textHeight + this.textPaddingTop + this.textPaddingBottom);

        // Integer division: a bubble height of 50 gives a tail size of 12.
        this.tailSize = bgRectHeight / 4;


        //测量整体
        measuredWidth = bgRectWidth + this.getPaddingRight() + this.getPaddingLeft();
        // The tail adds tailSize below the bubble, minus bgRadius. With a bubble height of 50, a
        // tail of 12 and a radius of 10, the height is 52 plus vertical padding.
        measuredHeight = (int) (bgRectHeight + tailSize - bgRadius  + this.getPaddingTop() + this.getPaddingBottom());
    }

    private void requestRelayout() {
        this.requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getText returns commentText itself, so this only normalizes it before measuring.
        CharSequence text = this.getText();
        if (text == null) {
            commentText = "";
        } else {
            commentText = text.toString();
        }
        textPaint.getTextBounds(commentText, 0, commentText.length(), textBounds);

        // 背景框在视图内垂直居中
        float graltHeight = this.textHeight + this.textPaddingBottom + this.textPaddingTop + tailSize - bgRadius;
        float viewHeight = getMeasuredHeight();
        float diffHeight = 0;
        if(viewHeight>graltHeight){
            diffHeight = (viewHeight - graltHeight)/2;
        }
        this.bgRect.setEmpty();
        this.bgRect.left = this.getPaddingLeft();
        this.bgRect.right = this.bgRect.left + this.textWidth + this.textPaddingRight + this.textPaddingLeft;
        this.bgRect.top = diffHeight;
        this.bgRect.bottom = this.bgRect.top + this.textHeight + this.textPaddingBottom + this.textPaddingTop;

        // 画背景圆角矩形
        canvas.drawRoundRect(bgRect, bgRadius, bgRadius, backPaint);

        // 画左下角的箭头
        tailPath.reset();
        // The triangle runs from bgRadius above the bubble's lower-left corner, to tailSize right
        // along the bottom edge, and down to tailSize below the bottom.
        tailPath.moveTo(bgRect.left, bgRect.bottom - bgRadius);
        tailPath.lineTo(bgRect.left + tailSize, bgRect.bottom);
        tailPath.lineTo(bgRect.left, bgRect.bottom + tailSize);
        canvas.drawPath(tailPath, backPaint);

        // 有文本时画文本，否则画三个圆点
        if(!TextUtils.isEmpty(commentText)) {
            this.drawLabel(canvas);
        }else{
            this.drawDots(canvas);
        }
    }


    private void drawDots(Canvas canvas){

        // 实际待填充宽度
        float realWidth = this.textWidth + this.textPaddingRight + this.textPaddingLeft;
        float realHeight = this.textHeight + this.textPaddingTop + this.textPaddingBottom;
        // 宽度分为9份，每份作为一个单位
        float dotDiameter = realWidth/9;
        // 5个单位（3个点及其间距）之外剩余的左侧间距
        float padding = (realWidth - dotDiameter*5)/2;
        float top = bgRect.top + (realHeight - dotDiameter)/2;

        dotPaint.setColor(circleColor);
        RectF preRect = new RectF();
        for(int index = 0;index<3;index++){

            // Dots start at unit 0, 2 and 4 of the five-unit block. For example, a width of 45
            // gives a diameter of 5 and a side padding of 10, so the dots' left edges are 10, 20
            // and 30 from the bubble's left.
            float left = this.bgRect.left + padding + dotDiameter* index *2;
            preRect.left = left;
            preRect.top = top;
            preRect.right = preRect.left+dotDiameter/2;
            preRect.bottom = preRect.top+dotDiameter/2;
            // The center at preRect.right and preRect.bottom, with a radius of half the diameter,
            // makes each dot span one full unit from its left edge.
            canvas.drawCircle(preRect.right,preRect.bottom,dotDiameter/2,dotPaint);
        }



    }


    private void drawLabel(Canvas canvas){
        textPaint.setColor(textColor);
        // Centered on the measured text width; the baseline sits at the top padding plus the
        // measured text height.
        float left = this.bgRect.left + this.textPaddingLeft + this.textWidth/2.0f;
        float bottom = this.bgRect.top  + this.textPaddingTop + this.textHeight;

        canvas.drawText(commentText, left, bottom, textPaint);
    }

    /**
     * Stores the flag and reapplies backColor to backPaint without requesting a redraw.
     */
    public void setIsSupportNightModel(boolean needNight) {
        //设置是否响应夜间模式
        nightMode = needNight;
        initBackPaint();
    }
}
