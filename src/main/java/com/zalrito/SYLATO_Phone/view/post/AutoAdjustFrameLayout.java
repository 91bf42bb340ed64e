/*
 * Arranges its children in a grid of equal-width columns, four by default, and draws divider lines
 * over them. onMeasure places each child by setting its FrameLayout margins: the column sets
 * leftMargin and the running row top sets topMargin. Gravity is cleared so FrameLayout's own
 * layout puts each child at those offsets. dispatchDraw then draws the row and column dividers
 * from the children's laid-out edges, so it depends on the measure and layout pass having run
 * first.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

/**
 * 根据添加的view自动计算所在位置的frameLayout，按列数排成网格并绘制分割线
 */
public class AutoAdjustFrameLayout extends FrameLayout {
    private final String tag = getClass().getSimpleName();
    /**
     * This value is also the fallback for non-positive column counts, which keeps the division and
     * modulus in onMeasure and drawDividers away from zero.
     */
    private final int defaultColumnLimit = 4;// 默认4列


    private Paint dividerPaint;
    private PaintFlagsDrawFilter drawFilter;
    private int dividerColor;

    private int contentWidth;

    /**
     * The column count is read during measuring and drawing; this setter itself requests no new
     * layout.
     */
    private int columnLimit; // 1行几个
    private boolean drawDivider = true;

    private int columnDividerPadding = 0; // 列分割线padding
    private int rowDividerPadding = 0; // 行分割线padding (左、右)
    private int columnMargin = 0;

    public AutoAdjustFrameLayout(Context context) {
        super(context);
        init();
    }

    public AutoAdjustFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoAdjustFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AutoAdjustFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        columnLimit = defaultColumnLimit;

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(false);
        // The filter clears the bitmap filtering flag while dividers are drawn, and anti-aliasing
        // is off, so lines stay hard-edged.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
        setDividerColor(Color.GRAY); // default

    }

    public int getColumnLimit() {
        return columnLimit;
    }

    public void setColumnLimit(int columnLimit) {
        // Zero or negative values reset the count to the default of 4.
        if (columnLimit > 0) {
            this.columnLimit = columnLimit;
        } else {
            this.columnLimit = defaultColumnLimit;
        }
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        this.dividerPaint.setColor(this.dividerColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int currentWidth = MeasureSpec.getSize(widthMeasureSpec);

        contentWidth = currentWidth - getPaddingLeft() - getPaddingRight();
        int currentTop = 0;
        int maxTop = 0;

        final int childCount = getChildCount();
        // For example, with a content width of 400, 4 columns and a margin of 8, each child gets
        // (400 - 3*8) / 4 = 94 pixels. Integer division can leave a few pixels unused at the
        // right.
        final int childWidthLimit = (contentWidth - (columnLimit - 1) * columnMargin) / columnLimit;
        final int childSpaceWidth = (columnLimit - 1) * childWidthLimit;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Because a fixed width is set here, measureChildWithMargins gives the child an exact
            // 94-pixel width spec whatever width is passed as already used.
            lp.width = childWidthLimit;
            measureChildWithMargins(child, widthMeasureSpec, childSpaceWidth, heightMeasureSpec, 0);
            final int col = i % columnLimit;
            final boolean isStartOfRow = col == 0;
            final int height = child.getMeasuredHeight();
            // A new row starts below the tallest child of the previous row. For example, if row 0
            // is at most 50 tall, the children from index 4 get a top margin of 50.
            if (isStartOfRow) {
                currentTop += maxTop;
                maxTop = 0;
            }
            maxTop = Math.max(maxTop, height);
            lp.topMargin = currentTop;
            // With a 94-pixel column and an 8-pixel margin, column 2 gets a left margin of 2*94 +
            // 2*8 = 204.
            lp.leftMargin = col * childWidthLimit + col * columnMargin;
            lp.gravity = Gravity.NO_GRAVITY;
        }

        // The height is the last row's tallest child plus all earlier rows plus vertical padding.
        // For example, rows of 50 and 60 with no padding give 110.
        int currentHeight = maxTop + currentTop + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(resolveSize(currentWidth, widthMeasureSpec), resolveSize(currentHeight, heightMeasureSpec));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The dividers are drawn after the children, so they appear on top of them.
        super.dispatchDraw(canvas);
        if (drawDivider) {
            canvas.save();
            drawDividers(canvas);
            canvas.restore();
        }
    }

    /**
     * These helpers return 0 for an index with no child, which is only possible if the child count
     * changes during a draw.
     */
    private int getChildTop(int index) {
        View child = getChildAt(index);
        if (child == null) {
            return 0;
        }
        return child.getTop();
    }

    private int getChildLeft(int index) {
        View child = getChildAt(index);
        if (child == null) {
            return 0;
        }
        return child.getLeft();
    }

    private int getChildBottom(int index) {
        View child = getChildAt(index);
        if (child == null) {
            return 0;
        }
        return child.getBottom();
    }

    private int getChildRight(int index) {
        View child = getChildAt(index);
        if (child == null) {
            return 0;
        }
        return child.getRight();
    }

    private void drawDividers(Canvas canvas) {
        canvas.save();
        canvas.setDrawFilter(drawFilter);
        final int childCount = getChildCount();
        boolean newLine = false;
        // Once the second row is reached, newLine stays true, so every later child draws a
        // full-width horizontal line at its top, and children in the same row redraw the same
        // line.
        for (int i = 0; i < childCount; i++) {
            // 分割行，从第二行起每个子view顶部都画一条
            if (i > 0 && i % columnLimit == 0) {
                newLine = true;
            }
            if (newLine) {
                int startY = getChildTop(i);
                // If the width cannot fit padding on both sides, the line spans the whole width
                // instead.
                if (getWidth() < rowDividerPadding * 2) {
                    canvas.drawLine(0, startY, getWidth(), startY, dividerPaint);
                } else {
                    canvas.drawLine(rowDividerPadding, startY, getWidth() - rowDividerPadding, startY, dividerPaint);
                }
            }

            // First-column children get no vertical line, so with 4 columns and 6 children,
            // vertical lines are drawn for indexes 1, 2, 3 and 5.
            if (i % columnLimit == 0) {
                continue;
            }

            // 分割列
            int startX = getChildLeft(i);
            int startY = getChildTop(i) + columnDividerPadding;
            int endY = getChildBottom(i) - columnDividerPadding;
            canvas.drawLine(startX, startY, startX, endY, dividerPaint);
            // Only the last child, if it is not in the first column, also gets a line on its right
            // edge, which closes off a partly filled last row.
            if (i == childCount - 1) {
                int endX = getChildRight(i);
                canvas.drawLine(endX, startY, endX, endY, dividerPaint);
            }
        }
        canvas.restore();
    }

    public void clearChildren() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    public void setDrawDivider(boolean drawDivider) {
        this.drawDivider = drawDivider;
    }

    public void setColumnDividerPadding(int padding) {
        // Negative padding is stored as 0, and the value is read at the next draw.
        this.columnDividerPadding = padding <= 0 ? 0 : padding;
    }

    public void setRowDividerPadding(int padding) {
        this.rowDividerPadding = padding <= 0 ? 0 : padding;
    }

    public void setColumnMargin(int columnMargin) {
        // Unlike the paddings this value is stored unchecked, and it takes effect at the next
        // measure pass.
        this.columnMargin = columnMargin;
    }
}
