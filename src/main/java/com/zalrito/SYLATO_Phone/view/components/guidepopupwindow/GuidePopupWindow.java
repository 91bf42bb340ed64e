/*
 * Non-touchable, non-focusable popup that spans the window width and hosts one guide bubble chosen
 * by type. showBubbleAt first lets the bubble compute its margin and arrow offset from the anchor.
 * It then shows the window below the anchor, shifted by the bubble's vertical offset.
 */
package com.zalrito.SYLATO_Phone.view.components.guidepopupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

public class GuidePopupWindow extends PopupWindow {
    private GuidePopupContentView contentView;
    private BaseGuideBubbleView bubbleView;

    public GuidePopupWindow(@NonNull Context context, int type) {
        super(new GuidePopupContentView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        setupWindow(context, type);
    }

    private void setupWindow(@NonNull Context context, int type) {
        //不可交互
        setTouchable(false);
        setFocusable(false);
        contentView = (GuidePopupContentView) getContentView();
        // 0: bubble below the anchor, 1: bubble to the left of the anchor
        switch (type) {
            case 0:
                bubbleView = new GuideBubbleBottomView(context);
                break;
            case 1:
                bubbleView = new GuideBubbleLeftView(context);
                break;
            default:
                break;
        }
        // Any other type leaves no bubble, and then setBubbleText and showBubbleAt do nothing.
        if (bubbleView != null) {
            contentView.setBubbleView(bubbleView);
        }
    }

    public void setBubbleText(String message) {
        // A null or empty message keeps the existing text.
        if (bubbleView != null && !TextUtils.isEmpty(message)) {
            bubbleView.setText(message);
        }
    }

    public void showBubbleAt(View anchorView) {
        if (contentView == null || anchorView == null || bubbleView == null || isShowing()) {
            return;
        }
        // Runs before showing, so the margins it sets are in place for the first layout pass.
        bubbleView.positionBubble(anchorView, contentView);
        super.showAsDropDown(anchorView, 0, bubbleView.getVerticalOffset(anchorView));
    }

    public void dismissWindow() {
        dismiss();
    }
}
