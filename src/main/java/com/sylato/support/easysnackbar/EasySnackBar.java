package com.sylato.support.easysnackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.ContentViewCallback;

/**
 * A snackbar whose whole content is the caller's own layout. It is shown in the page that holds
 * the owner view, at the bottom, or at the top when asked.
 */
public class EasySnackBar extends BaseTransientBottomBar<EasySnackBar> {

    private EasySnackBar(@NonNull ViewGroup parent, @NonNull View content) {
        super(parent, content, new FadeCallback(content));
    }

    /**
     * Inflates the layout for the page that holds owner, without attaching it.
     */
    @NonNull
    public static View createView(@NonNull View owner, @LayoutRes int layoutId) {
        return LayoutInflater.from(owner.getContext()).inflate(layoutId, findSuitableParent(owner), false);
    }

    /**
     * @param duration  a BaseTransientBottomBar duration (LENGTH_LONG is 0)
     * @param showOnTop true shows it at the top of the page instead of the bottom
     */
    @NonNull
    public static EasySnackBar create(@NonNull View owner, @NonNull View content, int duration, boolean showOnTop) {
        EasySnackBar snackBar = new EasySnackBar(findSuitableParent(owner), content);
        snackBar.setDuration(duration);
        snackBar.getView().setPadding(0, 0, 0, 0);
        snackBar.getView().setBackgroundColor(0);
        if (showOnTop) {
            ViewGroup.LayoutParams params = snackBar.getView().getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
            } else if (params instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.TOP;
            }
        }
        return snackBar;
    }

    /**
     * A plain notice: the content is the given text, light on dark.
     */
    @NonNull
    public static EasySnackBar make(@NonNull View owner, @StringRes int textId, int duration, boolean showOnTop) {
        TextView text = new TextView(owner.getContext());
        int padding = (int) (12 * owner.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(0xE6333333);
        text.setTextColor(Color.WHITE);
        text.setText(textId);
        return create(owner, text, duration, showOnTop);
    }

    /**
     * The nearest CoordinatorLayout, else the page's content frame, else the outermost frame.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            Object parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    private static class FadeCallback implements ContentViewCallback {
        private final View content;

        FadeCallback(View content) {
            this.content = content;
        }

        @Override
        public void animateContentIn(int delay, int duration) {
            content.setAlpha(0f);
            content.animate().alpha(1f).setStartDelay(delay).setDuration(duration).start();
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            content.setAlpha(1f);
            content.animate().alpha(0f).setStartDelay(delay).setDuration(duration).start();
        }
    }
}
