/*
 * A vertical LinearLayout that ImmersivePresentImpl uses as the immersive root, with a status bar
 * placeholder stacked above the activity content, which is why init forces vertical orientation.
 * Like the other immersive layouts, from KitKat on it draws behind the status bar and routes
 * insets to an ImmersivePresent.
 */
package com.sylato.support.imerssive;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImmersiveLinearLayout extends LinearLayout {
    private ImmersivePresent swipeBackPresent;

    public ImmersiveLinearLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public ImmersiveLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImmersiveLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs
            , @AttrRes int defAttrRes) {
        super(context, attrs, defAttrRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected boolean fitSystemWindows(Rect insets) {
        // When the presenter handled the insets, top, left and right are zeroed so only the
        // placeholder covers the status bar, while the bottom still becomes padding. For example,
        // insets (0,50,0,96) leave 96 px of bottom padding.
        if (swipeBackPresent != null && swipeBackPresent.onFitSystemWindows(insets, this)) {
            insets.top = 0;
            insets.left = 0;
            insets.right = 0;
            return super.fitSystemWindows(insets);
        }
        return super.fitSystemWindows(insets);
    }

    public void setSwipeBackPresent(ImmersivePresent present) {
        this.swipeBackPresent = present;
        if (this.swipeBackPresent != null) {
            ImmersiveHelper.bindInsetsListener(this, this.swipeBackPresent);
        }
    }
}
