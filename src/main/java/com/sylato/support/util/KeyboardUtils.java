package com.sylato.support.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers: hide, toggle, and tell whether it is showing from the window's visible frame.
 */
public class KeyboardUtils {

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /** The height the keyboard covers at the bottom of the window, 0 when it is hidden. */
    public static int getKeyboardHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int covered = decor.getRootView().getHeight() - visible.bottom;
        return Math.max(covered, 0);
    }

    /** The keyboard counts as showing when it covers more than a quarter of the window. */
    public static boolean isKeyboardShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        int height = activity.getWindow().getDecorView().getRootView().getHeight();
        return height > 0 && getKeyboardHeight(activity) > height / 4;
    }
}
