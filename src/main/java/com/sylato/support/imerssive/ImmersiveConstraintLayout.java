/*
 * A ConstraintLayout that, from KitKat on, asks to be laid out behind the status bar with stable
 * insets, and passes system-window insets to an ImmersivePresent once one is set. Legacy
 * fitSystemWindows calls go to the presenter first and fall back to the default handling only when
 * it declines. On API 20 and later, insets reach the presenter through the listener that
 * setSwipeBackPresent binds.
 */
package com.sylato.support.imerssive;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ImmersiveConstraintLayout extends ConstraintLayout {
    private static final String LOG_TAG = "ScrimInsetsConstraint";
    private ImmersivePresent mSwipeBackPresent;

    public ImmersiveConstraintLayout(Context context) {
        super(context);
        init();
    }

    public ImmersiveConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImmersiveConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // A true result means the presenter consumed the insets, so the default padding is skipped
        // entirely.
        if (mSwipeBackPresent != null && mSwipeBackPresent.onFitSystemWindows(insets, this)) {
            return true;
        }
        return super.fitSystemWindows(insets);
    }

    public void setSwipeBackPresent(ImmersivePresent present) {
        mSwipeBackPresent = present;
        if (mSwipeBackPresent != null){
            ImmersiveHelper.bindInsetsListener(this,mSwipeBackPresent);
        }
    }
}
