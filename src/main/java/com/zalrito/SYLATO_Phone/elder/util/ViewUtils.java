/*
 * Small view helpers: editing layout params in place, replacing only the chosen margins, and
 * deferring work until a view has been laid out. runWhenLaidOut runs its task immediately or hands
 * it to runOnLayout, which runs it once on the next layout pass.
 */
package com.zalrito.SYLATO_Phone.elder.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.view.ViewCompat;

public class ViewUtils {
    // 将lambda作为setter使用。如：ViewUtils.applyLayoutParams(view, (ViewGroup.MarginLayoutParams params) -> {params.setMargins(0, 0, dp2px(10), 0); return params;});
    @SuppressWarnings("unchecked")
    public static <T extends ViewGroup.LayoutParams> void applyLayoutParams(View view, Function<T, T> f) {
        // The value f returns is ignored, so f must change params in place. A wrong T, or missing
        // params, throws inside the try, is printed, and skips setLayoutParams.
        try {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            f.apply((T) params);
            view.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setMargins(View view, @Nullable Integer left, @Nullable Integer top, @Nullable Integer right, @Nullable Integer bottom) {
        // Views whose layout params have no margins are left unchanged.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // A null side keeps its current margin; for example, setMargins(v, null, 20, null, null)
        // changes only the top margin to 20.
        if (left == null) {
            left = params.leftMargin;
        }
        if (top == null) {
            top = params.topMargin;
        }
        if (right == null) {
            right = params.rightMargin;
        }
        if (bottom == null) {
            bottom = params.bottomMargin;
        }
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    public static void runWhenLaidOut(View view, Runnable runnable) {
        // The task runs immediately only when the view has been laid out and no new layout is
        // pending; otherwise it waits so it sees final sizes.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested()) {
            runnable.run();
        } else {
            runOnLayout(view, runnable);
        }
    }

    public static void runOnLayout(View view, Runnable runnable) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself before running the task, so the task runs on one
                // layout pass only.
                view.removeOnLayoutChangeListener(this);
                runnable.run();
            }
        });
    }
}
