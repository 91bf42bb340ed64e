/*
 * Bottom-sheet dialog whose window, when created, is sized to the full screen height minus the
 * status bar, falling back to MATCH_PARENT.
 */
package com.zalrito.SYLATO_Phone.modules.sharecard.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sylato.support.imerssive.WindowLayoutUtils;

public class FiexdBottomSheetDialog extends BottomSheetDialog {

    public FiexdBottomSheetDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = this.getOwnerActivity();
        // Without an owner activity, the window keeps the size BottomSheetDialog gives it.
        if(activity!=null) {
            int screenHeight = WindowLayoutUtils.getScreenHeight(activity);
            int statusBarHeight = WindowLayoutUtils.getStatusBarHeight(activity);
            int targetHeight = screenHeight - statusBarHeight;
            // A zero difference falls back to filling the parent's height.
            if(targetHeight == 0 ) {
                targetHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            Window window = this.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,targetHeight);
        }

    }
}
