/*
 * A bottom-sheet dialog that, once created, stretches its window to full width. Its height is the
 * screen height, minus the status bar, plus the display cutout height. If that sum is 0, it falls
 * back to MATCH_PARENT.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sylato.support.imerssive.SystemCompat;
import com.sylato.support.imerssive.WindowLayoutUtils;

public class DiscoverCategoryMoreBottomSheetDialog extends BottomSheetDialog {
    protected DiscoverCategoryMoreBottomSheetDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //contentView的高度
        int contentViewHeight = WindowLayoutUtils.getScreenHeight(getOwnerActivity()) - WindowLayoutUtils.getStatusBarHeight(getContext()) + SystemCompat.getDisplayCutoutAreaHeight(getContext());
        // Example: with a 2000 px screen, a 60 px status bar and a 40 px cutout, the height is
        // 1980 px. Only a sum of exactly 0 triggers the fallback, and the window is resized only
        // if getWindow returned one.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, contentViewHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : contentViewHeight);
        }
    }
}
