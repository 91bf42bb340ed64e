/*
 * Bold text view that can paint a small filled dot in its top-right corner, drawn over the text
 * after the normal drawing pass. The dot colour follows night mode unless a caller forces a colour
 * through setDotColor, and setLive and setShowDot schedule redraws. onSizeChanged records the
 * view's size, and dispatchDraw uses the stored width to place the dot.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class TopicBubbleTextView extends SylatoBoldTextView {

    public int bubbleWidth;
    public int bubbleHeight;
    TextPaint dotPaint;
    boolean showDot;
    private boolean live;

    private int dotRadius;

    public TopicBubbleTextView(Context context) {
        super(context);
        dotPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        updateTextColor();
        dotRadius = getResources().getDimensionPixelSize(2131165451);
    }

    /**
     * Picks the dot colour: the night colour resource in night mode, otherwise the day resource,
     * read through Resources when live and through ContextCompat when not. Returns early while
     * dotPaint is still unset.
     */
    protected void updateTextColor() {
        if (dotPaint == null) {
            return;
        }
        if (ThemeManager.NightModeHelper.isNightMode()) {
            dotPaint.setColor(ContextCompat.getColor(getContext(), 2131100445));
        } else {
            if (live) {
                dotPaint.setColor(getResources().getColor(2131100444));
            } else {
                dotPaint.setColor(ContextCompat.getColor(getContext(), 2131100444));
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showDot) {
            // The centre sits one radius in from the right and top edges, so the circle touches
            // both; e.g. width 120 and radius 6 give centre (114, 6).
            canvas.drawCircle(bubbleWidth - dotRadius, dotRadius, dotRadius, dotPaint);
        }
    }

    /**
     * When mustColor is true the given colour is applied; when false any forced colour is dropped
     * and the theme colour from updateTextColor is restored.
     */
    public void setDotColor(boolean mustColor, @ColorInt int color) {
        if (dotPaint != null) {
            if (mustColor) {
                dotPaint.setColor(color);
            } else {
                updateTextColor();
            }
        }
    }

    public void setShowDot(boolean showDot) {
        // Returns early when the state is unchanged, so no redraw is scheduled.
        if (showDot == this.showDot) {
            return;
        }
        this.showDot = showDot;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only stores the new size; dispatchDraw reads bubbleWidth on the next draw.
        this.bubbleWidth = w;
        this.bubbleHeight = h;
    }

    public void setLive(boolean b) {
        live = b;
        updateTextColor();
        postInvalidate();
    }
}
