/*
 * Lays out and draws comment text by itself so that quote images can sit around it. onMeasure
 * breaks the text into at most maxLines strings through TextEllipsizer, leaving room for a left
 * quote before the first line and a right quote after each line, and sizes the height from the
 * line count. onDraw then paints those strings, putting the left quote at the top-left and the
 * right quote just past the end of the last line, in day or night drawables. The lines list is the
 * state the two share, so drawing depends on an earlier measure pass and falls back to normal
 * TextView drawing when that list is empty.
 */
package com.zalrito.SYLATO_Phone.view.recommend.goodcomment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.TextEllipsizer;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 热门评论文本控件
 */
@Deprecated
public class GoodCommentContentTextView extends BaseTextView {

    private Drawable leftQuoteDay;
    private Drawable rightQuoteDay;
    private Drawable leftQuoteNight;
    private Drawable rightQuoteNight;
    /**
     * Own copy of the line limit, kept at 1 or more by setMaxLines and init so that the measure
     * loop runs at least once.
     */
    private int maxLines;
    private int rightQuoteWidth;//右侧引号的宽度
    private int rightQuoteHeight;//右侧引号的高度
    private int leftQuoteWidth;//左侧引号的宽度
    private int quoteHeight;//左侧引号的高度
    private int quoteGap;//引号与最后一个文字的间距

    /**
     * Text not yet placed on a line; layoutNextLine consumes it from the front during one measure
     * pass.
     */
    private CharSequence remainingText;
    private List<String> lines;

    private int quoteTopOffset;//引号绘制位置的 top 偏移

    public GoodCommentContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodCommentContentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        leftQuoteDay = getResources().getDrawable(R.drawable.ic_good_comment_left_quotation);
        rightQuoteDay = getResources().getDrawable(R.drawable.ic_good_comment_right_quotation);
        leftQuoteNight = getResources().getDrawable(R.drawable.ic_good_comment_left_quotation_night);
        rightQuoteNight = getResources().getDrawable(R.drawable.ic_good_comment_right_quotation_night);

        quoteTopOffset = DensityUtils.dpToPx(getContext(), 1);
        leftQuoteWidth = DensityUtils.dpToPx(getContext(), 10);
        rightQuoteWidth = DensityUtils.dpToPx(getContext(), 10);
        quoteHeight = DensityUtils.dpToPx(getContext(), 8);
        rightQuoteHeight = DensityUtils.dpToPx(getContext(), 8);
        quoteGap = DensityUtils.dpToPx(getContext(), 3);
        lines = new ArrayList<>();
        // If no positive count has been stored yet, the view defaults to one line.
        if (maxLines <= 0) {
            maxLines = 1;
        }

    }

    @Override
    public void setMaxLines(int maxlines) {
        // Zero or negative limits are raised to 1 before both the superclass and the local copy
        // receive them.
        if (maxlines <= 0) {
            maxlines = 1;
        }
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Empty text is measured by the superclass and the old lines are left in place; onDraw
        // still skips custom drawing because it checks the text first.
        if(TextUtils.isEmpty(getText())){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is forced to the full spec size, so the view takes all the width it is offered
        // under any mode.
        widthMeasureSpec =  MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY);
        int line = 0;
        boolean isTextEnd = false;
        if (lines == null) {
            lines = new ArrayList<>();
        }
        lines.clear();
        remainingText = getText();
        int textWidth = width - getPaddingLeft()-getPaddingRight();
        for (int i = 0; i < maxLines && !isTextEnd; i++, line++) {
            boolean tailLine = (i == maxLines - 1);
            int layoutWidth = textWidth - rightQuoteWidth - quoteGap;
            if (i == 0) {
                //首行需要在文字前增加左引号，宽度中需要减去
                layoutWidth = layoutWidth - quoteGap - leftQuoteWidth;
            }
            isTextEnd = layoutNextLine(tailLine, layoutWidth);
        }
        int height;
        if (lines != null) {
            // The number of stored lines replaces the loop counter for the height.
            line = lines.size();
        }
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        float textheight = fontMetrics.descent - fontMetrics.ascent;
        // Height is the whole lines plus the extra spacing between them; for example, 2 lines of
        // 20 px with 4 px extra give 44. Padding is not added.
        int lineSpacing = (int) (line * textheight + (line - 1) * getLineSpacingExtra());
        height = lineSpacing;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //没有排版结果时使用默认绘制
        if (TextUtils.isEmpty(getText()) || (lines == null || lines.isEmpty())) {
            super.onDraw(canvas);
            return;
        }
        drawContent(canvas);
    }

    /**
     * 绘制文字内容
     * @param canvas 画布
     */
    private void drawContent(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float height = fontMetrics.descent - fontMetrics.ascent;

        // Drawing starts at x 0 and y 0, not at the padding.
        int left = 0, right = 0, top = 0, bottom = 0;
        float extraHeight = 0;
        float extraWidth;
        float cur = 0;
        float drawY;
        int drawX = left;

        canvas.clipRect(left, top, right + getMeasuredWidth(), bottom + getMeasuredHeight());

        canvas.save();

        // cur holds the top of each line. After the loop it has moved past the last line plus one
        // spacing when there are two or more lines, which the step after the loop subtracts back.
        for (int i = 0; i < lines.size(); i++, cur += height + extraHeight) {
            drawX = left;
            if (i == 0) {
                extraWidth = leftQuoteWidth + quoteGap;
                drawX += extraWidth;
            }
            // Subtracting the font's top, which is negative, turns the line top into a baseline.
            drawY = cur - fontMetrics.top;
            String line = lines.get(i);
            canvas.drawText(line, drawX,(int) drawY, textPaint);
            // drawX ends at the right edge of the line just drawn, which is where the right quote
            // goes.
            drawX += textPaint.measureText(line);
            if (i < lines.size() - 1) {
                extraHeight = getLineSpacingExtra();
            }
        }
        //距离末尾字符增加 quoteGap 的距离
        drawX += quoteGap;
        // Walks cur back to the top of the last line. With two lines of 20 px and 4 px extra, cur
        // ends at 48 and the quote top is 48-20-4 = 24 before the offset; with one line,
        // extraHeight stays 0 and the top is 0.
        drawY = cur - height - extraHeight;
        drawY += quoteTopOffset;
        // The theme is checked on every draw, which is why init loads both drawable sets.
        if(PersonalizeSettings.isNightMode(getContext())){
            leftQuoteNight.setBounds(left,quoteTopOffset,left+leftQuoteWidth,quoteTopOffset+quoteHeight);
            leftQuoteNight.draw(canvas);
            rightQuoteNight.setBounds(drawX,(int)drawY,drawX+rightQuoteWidth,(int)drawY + rightQuoteHeight);
            rightQuoteNight.draw(canvas);
        }else{
            leftQuoteDay.setBounds(left,quoteTopOffset,left+leftQuoteWidth,quoteTopOffset+quoteHeight);
            leftQuoteDay.draw(canvas);
            rightQuoteDay.setBounds(drawX,(int)drawY,drawX+rightQuoteWidth,(int)drawY + rightQuoteHeight);
            rightQuoteDay.draw(canvas);
        }
        canvas.restore();
    }

    private boolean layoutNextLine(boolean tailLine, int width) {
        // Returning true means stop; this happens once the limit is reached.
        if (lines == null || lines.size() >= maxLines) {
            return true;
        } else {
            // The tail-line flag is passed through to TextEllipsizer, and the returned string's
            // length is then cut from the front of remainingText.
            String line = TextEllipsizer.ellipsize(getPaint(), remainingText, tailLine, width);
            if (!TextUtils.isEmpty(line)) {
                lines.add(line);
                if (remainingText != null && line.length() < remainingText.length()) {
                    remainingText = remainingText.subSequence(line.length(),remainingText.length());
                } else {
                    //如果内容已经为空，就清空
                    remainingText = "";
                }
            } else {
                remainingText = "";
            }
            //还有剩余内容，且不为最后一行，标记
            return !TextUtils.isEmpty(remainingText) && !tailLine ? false : true;
        }
    }

    @Override
    public float getLineSpacingExtra(){
        // From API 16 the public getter is used; older versions read the TextView field by
        // reflection and fall back to 0 on any failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getLineSpacingExtra();
        }

        try {
            Field f = TextView.class.getDeclaredField("mSpacingAdd");
            f.setAccessible(true);
            return f.getFloat(this);
        } catch (Exception e) {
            return 0;
        }
    }
}
