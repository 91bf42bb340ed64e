/*
 * Draws a one-row page footer: a right-aligned "current/total" label, with an optional horizontal
 * divider to its left and a short stub in the right margin. setPage sets both numbers. While the
 * view is attached to a window, ItemSpan events from the default EventBus replace only the total.
 * initDefaults builds both paints and then calls initGesture, which colors them for day or night
 * mode.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

import de.greenrobot.event.EventBus;

/**
 * 单列-页底章
 */
 
public class TableFooterItemView extends View implements ArticleListCallback {
    private int rightMargin;            //右边间距
    private int textGap;                //页文字TAB之间的间距
    private int lineGap;                //分割线和页文字间距
    private TextPaint textPaint;        //文字画笔
    private Paint linePaint;            //分割线画笔
    private boolean hasBottomTab;       //判断是否有分割线
    private int pageCount;              //总页码
    private int currentPage;            //当前页码
    private int timeColor;              //时间字体白天颜色
    private int lineColor;              //分隔线白天颜色
    private int nightTimeColor;         //时间字体夜间颜色
    private int nightLineColor;         //分隔线夜间颜色
    private String pageLabel;

    public TableFooterItemView(Context context) {
        super(context);
        initDefaults();
    }

    public TableFooterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so ItemSpan events only reach an
        // attached view; onEventMainThread runs on the main thread, where invalidate is allowed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // textX starts at the label's right edge. Example: width 1080, rightMargin 48, textGap 12
        // gives 1020; a label 60 px wide then starts at 960.
        float textX = getWidth() - this.rightMargin - this.textGap;
        // With no label, textX stays at the right edge, and the left divider runs up to it minus
        // lineGap.
        if (TextUtils.isEmpty(this.pageLabel)) {
            //ignore
        } else {
            Paint.FontMetrics metrics = this.textPaint.getFontMetrics();
            float textHeight = metrics.descent - metrics.ascent;
            textX = textX - this.textPaint.measureText(this.pageLabel);
            // (height - textHeight) / 2 is the top of the centered glyph box; subtracting the
            // negative ascent moves down to the baseline drawText expects.
            float textY = (getHeight() - textHeight) / 2.0f - metrics.ascent;
            canvas.drawText(this.pageLabel, textX, textY, this.textPaint);
        }
        if (hasBottomTab) {
            // Despite its name this is the vertical middle of the view; both segments are
            // horizontal at this y.
            float centerX = getHeight() / 2.0f;
            float endX = textX - this.lineGap;
            float lineY = centerX;
            canvas.drawLine(0, centerX, endX, lineY, this.linePaint);
            // The second segment fills only the right-margin strip, from width - rightMargin to
            // width, leaving the gaps around the label empty.
            canvas.drawLine(getWidth() - this.rightMargin, centerX, getWidth(), lineY, this.linePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void initDefaults() {
        this.rightMargin = DensityUtils.dpToPx(getContext(), 16);
        this.textGap = this.lineGap = DensityUtils.dpToPx(getContext(), 4);
        this.timeColor = getResources().getColor(R.color.article_item_time);
        this.nightTimeColor = getResources().getColor(R.color.article_item_time_night);
        this.lineColor = getResources().getColor(R.color.article_content_menuline_color);
        this.nightLineColor = getResources().getColor(R.color.article_content_menuline_color_night);
        float textSize = ArticleListScreenAdapterConstant.articleListPageNumberTextSize;
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setDither(true);
        this.textPaint.setTextSize(textSize);
        this.linePaint = new Paint();
        int lineWidth = getResources().getDimensionPixelSize(R.dimen.sylato_list_divider_height);
        this.linePaint.setStrokeWidth(lineWidth);
        // Must come after both paints exist, because initGesture sets their colors.
        initGesture();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ItemSpan span) {
        // Null events and events repeating the current total are ignored; currentPage is kept, so
        // span 12 with currentPage 3 yields "3/12".
        if (span != null && this.pageCount != span.span) {
            this.pageCount = span.span;
            this.pageLabel = String.format("%d/%d", currentPage, pageCount);
            invalidate();
        }
    }

    public void setPage(int currentPage, int pageCount) {
        this.currentPage = currentPage;
        this.pageCount = pageCount;
        this.pageLabel = String.format("%d/%d", currentPage, pageCount);
        invalidate();
    }

    public void setHasBottomTab(boolean hasBottomTab) {
        // No invalidate here; the divider change appears on the next redraw.
        this.hasBottomTab = hasBottomTab;
    }

    @Override
    public void onItemHidden() {

    }

    @Override
    public void onItemRecycled() {

    }

    @Override
    public void initGesture() {
        // Re-reads the night-mode state on every call, so calling this again after a theme switch
        // recolors and redraws.
        if (ThemeManager.NightModeHelper.isNightMode()) {
            this.textPaint.setColor(this.nightTimeColor);
            this.linePaint.setColor(this.nightLineColor);
        } else {
            this.textPaint.setColor(this.timeColor);
            this.linePaint.setColor(this.lineColor);
        }
        invalidate();
    }
}
