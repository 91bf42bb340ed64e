/*
 * Abstract FrameLayout base for list items that must be inflated from XML. Subclasses build their
 * views in initViews after inflation, and every item draws a one-pixel divider along its bottom
 * edge. initGesture picks the divider colour from the current theme and runs once from the
 * constructor.
 */
package com.zalrito.SYLATO_Phone.view.newsitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public abstract class BaseFromXmlLayout extends FrameLayout implements ArticleListCallback {
    /**
     * Becomes true only after initViews returns; onMeasure rejects any instance where this never
     * happened.
     */
    private boolean inflated = false;
    private Paint dividerPaint;
    protected boolean nightDividerEnabled = true;

    public BaseFromXmlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint = new Paint();
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initialisers. nightDividerEnabled is already true here because it belongs to this
        // class.
        initGesture();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        inflated = true;
    }

    abstract void initViews();

    // Measuring itself is left to subclasses; this only checks the layout came from xml
    @Override
    @CallSuper
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!inflated) {
            throw new IllegalArgumentException("This Layout must inflate from xml");
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        // The clip and the line both cover only the last pixel row, between the horizontal
        // paddings. Example: width 400, height 100 and paddings of 16 give a line from x 16 to 384
        // at y 99.
        canvas.clipRect(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight());
        canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        canvas.restore();
    }

    @Override
    @CallSuper
    public void initGesture() {
        // The night colour is used only when the theme is black and nightDividerEnabled has not
        // been turned off.
        if (ThemeManager.currentTheme.isBlackTheme() && nightDividerEnabled) {
            dividerPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.divider_color_night, null));
        } else {
            dividerPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.divider_color, null));
        }
    }

    @Override
    @CallSuper
    public void onItemRecycled() {

    }

    @CallSuper
    @Override
    public void onItemHidden() {

    }
}
