/*
 * Draws a filled rounded rectangle covering the whole view as the rounded background for
 * second-level comments. Each constructor runs init() to set the day colour and the corner radius
 * from resources. onSizeChanged rebuilds the rectangle and dispatchDraw paints it. switchSkin
 * swaps the colour between day and night and requests a redraw.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * 二级评论的圆角背景
 */
public class RoundView extends View {

    @NonNull
    private final Paint mPaint = new Paint();

    /**
     * Created in onSizeChanged from the current width and height; for example, a 300x80 view gives
     * a rectangle from (0,0) to (300,80).
     */
    private RectF mRectF;

    /**
     * Corner radius in pixels, used for both x and y so the corners are circular arcs.
     */
    private int mRadius;

    public RoundView(Context context) {
        super(context);
        init();
    }

    public RoundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.sub_comment_bg_day));
        mPaint.setAntiAlias(true);
        mRadius = getResources().getDimensionPixelOffset(R.dimen.comment_round_bg_radius);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRectF = new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The rectangle is painted after super.dispatchDraw, so it lands on top of anything that
        // call drew.
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
    }

    public void switchSkin(boolean isNightSkin) {
        // The night colour is used only when the app setting is night mode and the caller passes
        // true; if either is false, the day colour is used.
        if (PersonalizeSettings.isNightMode(getContext()) && isNightSkin) {
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.comment_bg_night));
        } else {
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.sub_comment_bg_day));
        }
        // Changing the Paint alone does not redraw the view, so invalidate() is needed.
        invalidate();
    }
}
