/*
 * Draws a row or column of page dots for a pager, with one filled dot marking the current page.
 * The owner sets the dot count with setCount and the selection with setCurrentPage; each setter
 * requests a redraw, and setCount and setOrientation also request a new layout. onMeasure sizes
 * the view from the count, radius, gap and padding, swapping width and height for vertical layout,
 * and onDraw places the dots using the same spacing. Only the current page survives a save and
 * restore of state.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;

public class BlockPageIndicator extends View {
    private static final String TAG = "BlockPageIndicator";

    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    /** 页圆点画笔 */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 换页圆点描边画笔 */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 换页圆点填充画笔 */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 页圆点半径 */
    private float radius;

    /** 页圆点间距 */
    private float pageGap;

    /**
     * 当前页
     */
    private int currentPage;

    private int orientation = HORIZONTAL;


    private float lastMotionX = -1;

    private int activePointerId = -1;
    private int touchSlop;
    private int pageCount = 0;


    public BlockPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor the paints keep their defaults and the radius and gap stay 0.
        if (isInEditMode()) {
            return;
        }

        pagePaint.setStyle(Paint.Style.FILL);
        // A transparent page paint has zero alpha, so onDraw skips the background fill and only
        // the stroke outlines show until setPageColor is called.
        pagePaint.setColor(Color.TRANSPARENT);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.YELLOW);
        strokePaint.setStrokeWidth(1);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLUE);

        radius = 10f;
        pageGap = 10f;

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

    }
    /**
     * 设置页圆点颜色
     */
    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    /**
     * 获取页圆点颜色
     */
    public int getPageColor() {
        return pagePaint.getColor();
    }

    /**
     * 设置换页圆点填充颜色
     */
    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * 获取换页圆点填充颜色
     */
    public int getFillColor() {
        return fillPaint.getColor();
    }

    /**
     *
     * 设置显示方向
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                // Layout is requested because onMeasure swaps the width and height rules when the
                // orientation changes.
                requestLayout();
                break;
            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    /**
     *获取显示方向
     *
     * @return {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Set the color of the non-filled circle indicators
     */
    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    /**
     * Return the color of the non-filled circle indicators
     */
    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    /**
     * Set the stroke width of the indicators
     */
    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Return the stroke width of the indicators
     */
    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    /**
     * Set the radius of the indicators
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * Return the radius of the indicators
     */
    public float getRadius() {
        return radius;
    }

    public float getmPageOffset() {
        return pageGap;
    }

    public void setmPageOffset(float mPageOffset) {
        this.pageGap = mPageOffset;
    }

    public int getCount() {
        return this.pageCount;
    }

    public void setCount(int pageCount) {
        this.pageCount = pageCount;
        this.requestLayout();
        this.invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        this.invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (pageCount == 0){
            return;
        }
        // A current page at or beyond the count suppresses all drawing, background dots included.
        if(this.currentPage >= this.pageCount){
            return;
        }

        final int longOffset;
        final int longPaddingEnd;
        final int dynamicLength;
        final int dynamicShortOffset;

        if (orientation == HORIZONTAL) {
            dynamicLength = getWidth();
            longOffset = getPaddingLeft();
            longPaddingEnd = getPaddingRight();
            dynamicShortOffset = getPaddingTop();
        } else {
            dynamicLength = getHeight();
            longOffset = getPaddingTop();
            longPaddingEnd = getPaddingBottom();
            dynamicShortOffset = getPaddingLeft();
        }

        // 整数除法
        final float shortOffsetNew = ((orientation == HORIZONTAL ? getHeight() : getWidth()) - dynamicShortOffset) / 2;

        // The fill radius is reduced by half the stroke width so the fill sits inside the outline;
        // with the default radius 10 and stroke 1 this gives 9.5.
        float r = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            r -= strokePaint.getStrokeWidth() / 2.0f;
        }
        for (int iLoop = 0; iLoop < pageCount; iLoop++) {
            final float drawLong = longOffset + (iLoop * this.radius * 2f);
            final float gapLong = ((iLoop + 1) * this.pageGap);
            // Centre along the long axis = padding + i*2*radius + (i+2)*gap; with radius 10, gap
            // 10 and no padding, dot 0 sits at 20 and dot 1 at 50.
            final float s = drawLong + gapLong + this.pageGap;
            final float cx, cy;
            if (orientation == HORIZONTAL) {
                cx = s;
                cy = shortOffsetNew;
            } else {
                cx = shortOffsetNew;
                cy = s;
            }
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(cx, cy, r, pagePaint);
            }

            // The outline is drawn only when the stroke width is positive, since r equals radius
            // otherwise.
            if (r != radius) {
                canvas.drawCircle(cx, cy, radius, strokePaint);
            }
        }



        //current
        final float drawLong = longOffset + (currentPage * this.pageGap) + (currentPage + 1) * (this.radius * 2f);
        final float cx, cy;
        if (orientation == HORIZONTAL) {
            cx = drawLong;
            cy = shortOffsetNew;
        } else {
            cx = shortOffsetNew;
            cy = drawLong;
        }
        canvas.drawCircle(cx, cy, radius, fillPaint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            // In vertical mode the long-axis rule sizes the height and the thickness rule sizes
            // the width.
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    private int measureWidth(int measureSpec) {
        final int mode = MeasureSpec.getMode(measureSpec);
        final int width = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            return width;
        }
        //Calculate the width according the views count
        final int result = (int) ((orientation == HORIZONTAL ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom())
                + (pageCount * 2 * radius) + ((pageCount + 1) * pageGap));
        if (mode == MeasureSpec.AT_MOST) {
            return Math.min(result, width);
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        final int mode = MeasureSpec.getMode(measureSpec);
        final int height = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            return height;
        }
        //Measure the height
        final int result = (int) (2 * radius + (orientation == HORIZONTAL ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight()));
        if (mode == MeasureSpec.AT_MOST) {
            return Math.min(result, height);
        }
        return result;
    }



    @Override
    public void onRestoreInstanceState(Parcelable state) {
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Only the current page is restored; the page count must be set again by the owner.
        currentPage = savedState.currentPage;

        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPage = currentPage;
        return savedState;
    }

    /**
     * Carries the current page through a Parcel, written after and read after the parent's state
     * in the same order.
     */
    static class SavedState extends BaseSavedState {
        int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
