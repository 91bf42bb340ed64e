/*
 * A full-screen, transparent popup laid over a page: showPopup places it centred on the parent
 * view and then starts the animation set last, if there is one; dismiss closes the window first
 * and then tells the dismiss listener.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.zalrito.SYLATO_Phone.view.DismissListener;

/**
 * 盖在页面上的过渡层：显示时播放动画，关闭时通知 DismissListener。
 */
public class TransitionPopup extends PopupWindow {
    private final View parent;
    private Animation animation = null;
    private DismissListener dismissListener = null;

    public TransitionPopup(Context context, View parent) {
        // The content is an empty view that fills the window, so the popup covers the whole page
        // and shows only what the animation draws.
        super(new View(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.parent = parent;
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void showPopup() {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        if (animation != null) {
            getContentView().startAnimation(animation);
        }
    }

    @Override
    public void dismiss() {
        // The listener is told only after the window is gone, and on any call of dismiss.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.close();
        }
    }
}
