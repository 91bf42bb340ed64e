/*
 * Bubble that hangs below its anchor with the arrow on its top edge pointing up, centred on the
 * anchor where the screen allows. Placement sets a left margin, and if the bubble had to be pushed
 * sideways it shifts the arrow back toward the anchor's centre.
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

public class GuideBubbleBottomView extends BaseGuideBubbleView {

    public GuideBubbleBottomView(@NonNull Context context) {
        super(context);
    }

    public GuideBubbleBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void applyPadding() {
        int padding = BitmapUtils.dpToPx(getContext(), 14.0f);
        // Top padding of arrowHeight keeps the text clear of the strip the arrow occupies.
        setPadding(padding, arrowHeight, padding, 0);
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
        // The margin is relative to the content view's padded area, so startPadding is subtracted.
        // Example: anchor x 10, anchor width 40, bubble 200 and start padding 32 give 10 - 80 - 32
        // = -102, which is clamped to 0.
        int expectX = anchorX - (bubbleWidth - anchorWidth) / 2 - startPadding;
        if (expectX < 0) {
            expectX = 0;
        } else if (expectX + bubbleWidth > availableWidth) {
            expectX = availableWidth - bubbleWidth;
        }
        ((FrameLayout.LayoutParams) getLayoutParams()).setMargins(expectX, 0, 0, 0);

        // Distance from the bubble's centre to the anchor's centre, both in window x. With the
        // example above: 10 + 20 - (32 + 0 + 100) = -102, so the arrow moves left; drawing clamps
        // it later.
        int deltaX = (int) (anchorX + anchorWidth / 2f - (startPadding + expectX + bubbleWidth / 2f));
        setPointOffsetX(deltaX);
    }

    @Override
    int getVerticalOffset(@NonNull View anchorView) {
        // Zero leaves the window directly under the anchor, where showAsDropDown puts it.
        return 0;
    }

    @Override
    void drawBody(@NonNull Canvas canvas) {
        bubbleRect.left = bubbleMargin;
        bubbleRect.top = arrowHeight + bubbleMargin;
        bubbleRect.right = getWidth() - bubbleMargin;
        bubbleRect.bottom = getHeight() - bubbleMargin;
        paint.setShadowLayer(cornerRadius, 0, 0, Color.parseColor("#7FFB4747"));
        canvas.drawRoundRect(bubbleRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    void drawArrowPath(@NonNull Canvas canvas) {
        // Triangle with its tip at the top margin and its base on the body's top edge, 2 x
        // arrowHeight wide and shifted sideways by pointOffsetX.
        arrowPath.moveTo(getWidth() / 2f - arrowHeight + pointOffsetX, arrowHeight + bubbleMargin);
        arrowPath.lineTo(getWidth() / 2f + pointOffsetX, bubbleMargin);
        arrowPath.lineTo(getWidth() / 2f + arrowHeight + pointOffsetX, arrowHeight + bubbleMargin);
        arrowPath.close();

        canvas.drawPath(arrowPath, paint);
    }
}
