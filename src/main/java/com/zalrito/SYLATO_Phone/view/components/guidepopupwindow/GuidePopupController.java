/*
 * Shows a guide popup at an anchor view and dismisses it automatically after 2.5 seconds;
 * subclasses supply the window and an extra showPopupWindow step. The dismiss timer runs on the
 * anchor's message queue. Hide therefore cancels it on that same view before it drops the anchor
 * and window references.
 */
package com.zalrito.SYLATO_Phone.view.components.guidepopupwindow;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.settings.FunctionGuidePrefs;

public abstract class GuidePopupController {
    private View mAnchorView;
    protected FunctionGuidePrefs mGuideShareDB;
    protected GuidePopupWindow mGuidePopupWindow;
    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            hideGuidePopupWindow();
        }
    };
    protected GuidePopupController(@NonNull Context context) {
        mGuideShareDB = FunctionGuidePrefs.create(context);
    }

    public void showGuidePopupWindow(View view) {
        // mGuidePopupWindow starts null, and a subclass must assign it before anything can be
        // shown.
        if (!isNeedShow() || mGuidePopupWindow == null || mGuidePopupWindow.isShowing() || view == null) {
            return;
        }
        mAnchorView = view;
        mGuidePopupWindow.showBubbleAt(mAnchorView);
        // Removing the callback first leaves at most one pending dismiss for this anchor.
        mAnchorView.removeCallbacks(mDismissRunnable);
        mAnchorView.postDelayed(mDismissRunnable, 2500L);
        showPopupWindow(view);
    }

    public void hideGuidePopupWindow() {
        if (isNeedShow()) {
            return;
        }
        if (mAnchorView != null) {
            mAnchorView.removeCallbacks(mDismissRunnable);
        }
        if (mGuidePopupWindow != null) {
            mGuidePopupWindow.dismissWindow();
        }
        mGuidePopupWindow = null;
        mAnchorView = null;
    }

    public boolean isNeedShow() {
        return false;
    }

    protected abstract void showPopupWindow(@NonNull View view);
}
