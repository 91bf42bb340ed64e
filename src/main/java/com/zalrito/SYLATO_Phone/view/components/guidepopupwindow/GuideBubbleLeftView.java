/*
 * Bubble placed to the left of its anchor, with the arrow on its right edge pointing right,
 * vertically centred on the anchor. Placement only sets the left margin. The arrow always sits at
 * the middle of the right edge and ignores pointOffsetX.
 */
package com.zalrito.SYLATO_Phone.view.components.guidepopupwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.utils.BitmapUtils;

public class GuideBubbleLeftView extends BaseGuideBubbleView {

    public GuideBubbleLeftView(@NonNull Context context) {
        super(context);
    }

    public GuideBubbleLeftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void applyPadding() {
        int padding = BitmapUtils.dpToPx(getContext(), 14.0f);
        // Extra right padding of arrowHeight keeps the text out of the strip the arrow occupies.
        setPadding(padding, 0, arrowHeight + padding, 0);
    }

    @Override
    void positionBubble(@NonNull View anchorView, @NonNull View windowContentView) {
        int anchorWidth = anchorView.getWidth();
        int bubbleWidth = getViewWidth(this);

        int screenWidth = getScreenWidth();

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int anchorX = location[0];
        int anchorY = location[1];

        int startPadding = windowContentView.getPaddingLeft();
        final int endPadding = windowContentView.getPaddingRight();

        int availableWidth = screenWidth - startPadding - endPadding;
        // The bubble's right edge ends 9.33 dp before the anchor's left edge, measured in the
        // content view's padded area. Example: anchor x 600, bubble 200, gap 28 px and start
        // padding 32 give 340; a result below 0 is clamped to 0.
        int expectX = anchorX - bubbleWidth - BitmapUtils.dpToPx(getContext(), 9.33f) - startPadding;
        if (expectX < 0) {
            expectX = 0;
        } else if (expectX + bubbleWidth > availableWidth) {
            expectX = availableWidth - bubbleWidth;
        }
        ((FrameLayout.LayoutParams) getLayoutParams()).setMargins(expectX, 0, 0, 0);
    }

    @Override
    int getVerticalOffset(@NonNull View anchorView) {
        int anchorHeight = anchorView.getHeight();
        int bubbleHeight = getViewHeight(this);
        // Moves the window up from the drop-down position below the anchor. Example: bubble 68 px
        // and anchor 40 px give -(34 + 20) = -54.
        return -(bubbleHeight / 2 + anchorHeight / 2);
    }

    @Override
    void drawBody(@NonNull Canvas canvas) {
        bubbleRect.left = bubbleMargin;
        bubbleRect.top = bubbleMargin;
        // The body stops arrowHeight short of the right margin to leave room for the arrow.
        bubbleRect.right = getWidth() - bubbleMargin - arrowHeight;
        bubbleRect.bottom = getHeight() - bubbleMargin;
        paint.setShadowLayer(cornerRadius, 0, 0, Color.parseColor("#7FFB4747"));
        canvas.drawRoundRect(bubbleRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    void drawArrowPath(@NonNull Canvas canvas) {
        // Base on the body's right edge, 2 x arrowHeight tall, with the tip at the right margin
        // level with the view's vertical centre.
        arrowPath.moveTo(getWidth() - arrowHeight - bubbleMargin, getHeight() / 2f - arrowHeight);
        arrowPath.lineTo(getWidth() - bubbleMargin, getHeight() / 2f);
        arrowPath.lineTo(getWidth() - arrowHeight - bubbleMargin, getHeight() / 2f + arrowHeight);
        arrowPath.close();

        canvas.drawPath(arrowPath, paint);
    }
}
