/*
 * Wraps an activity's content in an ImmersiveLinearLayout with a zero-height placeholder view on
 * top, then sizes the placeholder to the status bar inset whenever insets arrive. attachToActivity
 * must run first: it sets the activity and placeholder that the inset callbacks read, and it binds
 * this presenter to the new layout. Each inset callback resizes the placeholder and then notifies
 * registered InsetsListeners in insertion order. reset drops the listeners, the activity and the
 * placeholder.
 */
package com.sylato.support.imerssive;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: immersive 默认实现全面屏和切面屏的状态条颜色
 */
public class ImmersivePresentImpl implements ImmersivePresent {
    /**
     * 真正状态栏的占位图
     */
    private View statusBarPlaceholder = null;
    /**
     * Set by attachToActivity and read by every inset callback through isNativeImmersive and
     * shouldApplyCompat.
     */
    private Activity activity = null;
    private List<InsetsListener> insetsListeners;

    @Override
    public boolean attachToActivity(@NonNull Activity activity) {
        ImmersiveLinearLayout swipeBackLayout = new ImmersiveLinearLayout(activity);
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's first child is the window's content tree. It is detached and re-added
        // below the placeholder, so the content is pushed down by the placeholder's height.
        View child = rootView.getChildAt(0);
        rootView.removeView(child);
        View statusBarView = new View(activity);
        // White is applied first: light icons are attempted, and the black compat background is
        // used where they cannot be set.
        ImmersiveHelper.setStatusBarViewColor(activity, statusBarView, Color.WHITE);
        /*
      A 区的占位图, 其高度在 insets 回调中进行修正
     */
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        swipeBackLayout.addView(statusBarView, lp);
        swipeBackLayout.addView(child);
        rootView.addView(swipeBackLayout);
        statusBarPlaceholder = statusBarView;
        this.activity = activity;
        // Bound last, so insets reach this presenter only after the activity and placeholder are
        // set.
        swipeBackLayout.setSwipeBackPresent(this);
        return true;
    }

    @Override
    public void reset() {
        if (insetsListeners != null) {
            insetsListeners.clear();
            insetsListeners = null;
        }
        statusBarPlaceholder = null;
        activity = null;
    }

    @Override
    public void addInsetsListener(InsetsListener listener) {
        if (insetsListeners == null) {
            insetsListeners = new ArrayList<>();
        }
        insetsListeners.add(listener);
    }

    @Override
    @TargetApi(19)
    public boolean onFitSystemWindows(Rect insets, View v) {
        /*
          仅处理 api 19
        */
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                && insets != null && !isNativeImmersive(activity)) {
            // Only API 19 takes this path; API 20+ uses onApplyWindowInsets, so the placeholder is
            // never resized by both. Returning true makes the layout zero top, left and right
            // before its default padding.
            adjustPlaceholderHeight(insets.top);
            if (insetsListeners != null) {
                for (ImmersivePresent.InsetsListener insetsListener : insetsListeners) {
                    insetsListener.onFitSystemWindows(v, insets);
                }
            }
            Log.i(LOG_TAG
                    , " fitSystemWindows " + " \ninsets: " + insets.toString());
            return true;
        }
        // With false, the layout applies its default fitSystemWindows handling unchanged.
        return false;
    }

    @Nullable
    @Override
    @RequiresApi(20)
    public WindowInsetsCompat onApplyWindowInsets(WindowInsetsCompat insets, View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                && insets != null && !isNativeImmersive(activity)) {
            Log.i(LOG_TAG
                    , " onApplyWindowInsets " + " \ninsets: " + insets.toString());
            adjustPlaceholderHeight(insets.getSystemWindowInsetTop());
            if (insetsListeners != null) {
                for (ImmersivePresent.InsetsListener insetsListener : insetsListeners) {
                    insetsListener.onApplyInsets(v, insets);
                }
            }
            // Top, left and right are consumed because the placeholder already covers the top;
            // only the bottom is passed on, so (0,63,0,126) becomes (0,0,0,126).
            return insets.replaceSystemWindowInsets(0, 0, 0,
                    insets.getSystemWindowInsetBottom());
        }
        // Null when not handled: another API level, null insets, or a natively immersive activity.
        return null;
    }


    @Override
    public void setStatusBarColor(int color) {
        // Before attach or after reset there is no placeholder, so the call does nothing.
        if (statusBarPlaceholder == null) {
            return;
        }
        ImmersiveHelper.setStatusBarViewColor(statusBarPlaceholder.getContext(),
                statusBarPlaceholder, color);
    }

    private void adjustPlaceholderHeight(int top) {
        // ImmersiveExempt activities keep the placeholder's current height, which is zero after
        // attach, while the listeners still run.
        if (statusBarPlaceholder != null && shouldApplyCompat(activity)) {
            Log.i(LOG_TAG, "-----------tryCompatDefaultScrimInsets"
                    + " is run top: " + top);
            ViewGroup.LayoutParams lp = statusBarPlaceholder.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = top;
            statusBarPlaceholder.setLayoutParams(lp);
        }
    }

    public static boolean shouldApplyCompat(@NonNull Activity activity) {
        // ImmersiveFullyExempt extends ImmersiveExempt, so for those activities both tests agree;
        // the first adds only the pre-API-19 case.
        return !isNativeImmersive(activity) && !(activity instanceof ImmersiveExempt);
    }

    private static boolean isNativeImmersive(@NonNull Activity activity) {
        // Fully exempt activities and pre-KitKat devices are treated as handling the status bar
        // natively.
        return activity instanceof ImmersiveFullyExempt
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    private static final String LOG_TAG = "ImmersivePresentImpl";
}
