/*
 * Dialog that fills the window and places whatever content is set in a centred container on top of
 * a full-screen scrim view. Every setContentView overload goes through wrapContent, which builds
 * the root, scrim and container once and afterwards swaps only the container's child. Tapping the
 * scrim and the accessibility dismiss action both cancel the dialog. Both read the mirrored
 * cancelable flag at the moment they fire, so setCancelable takes effect without rebuilding any
 * views. onCreate stretches the window so the scrim can cover the screen.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class AccessibilityDialog extends AppCompatDialog {

    /**
     * Local copy of the dialog's cancelable state, read by the scrim click handler and the
     * accessibility delegate; starts true.
     */
    private boolean cancelable = true;
    private FrameLayout rootLayout;
    private FrameLayout contentLayout;
    private View scrimView;

    public AccessibilityDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Cancels only while the dialog is showing and cancelable.
     */
    private void onScrimClick(View v) {
        if (cancelable && isShowing()) {
            cancel();
        }
    }

    private View wrapContent(@LayoutRes int layoutId, @Nullable View contentView, @Nullable ViewGroup.LayoutParams layoutParams) {
        // Root, scrim and container are created on the first call only and reused afterwards; the
        // scrim is added first so the content container draws above it.
        if (rootLayout == null) {
            rootLayout = new FrameLayout(getContext());
            contentLayout = new FrameLayout(getContext());
            scrimView = new View(getContext());
            // The scrim gets a content description from a string resource so screen readers can
            // announce it.
            scrimView.setContentDescription(getContext().getString(2131888145));
            rootLayout.addView(scrimView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (layoutId != 0 && contentView == null) {
            // Inflating against rootLayout without attaching gives the XML root FrameLayout layout
            // params, which contentLayout, also a FrameLayout, accepts.
            contentView = getLayoutInflater().inflate(layoutId, rootLayout, false);
        }
        // Earlier content is removed first, so the container holds one content view at a time.
        contentLayout.removeAllViews();
        if (layoutParams == null) {
            contentLayout.addView(contentView);
        } else {
            contentLayout.addView(contentView, layoutParams);
        }
        // The listener and delegate are set again on every call; the delegate offers the dismiss
        // action on the content node only while cancelable.
        scrimView.setOnClickListener(this::onScrimClick);
        ViewCompat.setAccessibilityDelegate(contentLayout, new AccessibilityDelegateCompat(){
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (cancelable) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                    cancel();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
        return rootLayout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(Color.TRANSPARENT);
            // Setting the status bar colour requires this flag on the window.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // MATCH_PARENT in both directions so the scrim spans the whole window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The super call keeps the platform dialog's own cancel handling in step with the local
        // flag.
        super.setCancelable(cancelable);
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(wrapContent(layoutResID, null, null));
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(wrapContent(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapContent(0, view, params));
    }
}
