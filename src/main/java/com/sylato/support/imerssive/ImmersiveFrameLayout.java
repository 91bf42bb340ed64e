/*
 * A FrameLayout version of the immersive root: from KitKat on it requests layout behind the status
 * bar with stable insets, and it forwards insets to an ImmersivePresent. fitSystemWindows lets the
 * presenter consume the insets first and falls back to default padding otherwise.
 * setSwipeBackPresent also binds the presenter as the view's inset listener for API 20 and later.
 */
package com.sylato.support.imerssive;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImmersiveFrameLayout extends FrameLayout {
    private ImmersivePresent swipeBackPresent;

    public ImmersiveFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImmersiveFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs
            , @AttrRes int defAttrRes) {
        super(context, attrs, defAttrRes);
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected boolean fitSystemWindows(Rect insets) {
        if (swipeBackPresent != null && swipeBackPresent.onFitSystemWindows(insets, this)) {
            return true;
        }
        return super.fitSystemWindows(insets);
    }

    /**
     * Passing null clears only the field; a listener bound by an earlier non-null call stays on
     * the view, because binding happens only for a non-null presenter.
     */
    public void setSwipeBackPresent(ImmersivePresent present) {
        this.swipeBackPresent = present;
        if (this.swipeBackPresent != null) {
            ImmersiveHelper.bindInsetsListener(this, this.swipeBackPresent);
        }
    }

}
