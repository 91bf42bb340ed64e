/*
 * Full-width frame that holds one guide bubble at a fixed height of 45.33 dp with wrapped width.
 * positionBubble reads its 10.67 dp side padding back as startPadding and endPadding.
 */
package com.zalrito.SYLATO_Phone.view.components.guidepopupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.utils.BitmapUtils;

public class GuidePopupContentView extends FrameLayout {

    private BaseGuideBubbleView bubbleView;
    private int guideBubbleHeight;

    public GuidePopupContentView(@NonNull Context context) {
        super(context);
        initLayout();
    }

    public GuidePopupContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        int padding = BitmapUtils.dpToPx(getContext(), 10.67f);
        setPadding(padding, 0, padding, 0);
        guideBubbleHeight = BitmapUtils.dpToPx(getContext(), 45.33f);
    }

    public void setBubbleView(@NonNull BaseGuideBubbleView view) {
        // Only the first bubble is added; later calls are ignored. The FrameLayout.LayoutParams
        // created here are the ones positionBubble casts to set the margin.
        if (bubbleView != null) {
            return;
        }
        this.bubbleView = view;
        addView(this.bubbleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, this.guideBubbleHeight));
    }

    public int getGuideBubbleViewHeight() {
        return guideBubbleHeight;
    }
}
