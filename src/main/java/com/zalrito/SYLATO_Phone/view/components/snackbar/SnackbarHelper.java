/*
 * Shows a snackbar on an activity. Every public overload ends in the private show, and the
 * resource-id overloads first turn the id into text through the activity. A null or finishing
 * activity shows nothing, any gravity other than Gravity.TOP places the snackbar at the bottom,
 * and SnackbarManager handles replacing the one already up.
 */
package com.zalrito.SYLATO_Phone.view.components.snackbar;

import android.app.Activity;
import android.view.Gravity;

/** A short message snackbar at the bottom (or top) of an activity. */
public class SnackbarHelper {

    public static void show(CharSequence message, Activity activity) {
        show(message, Gravity.BOTTOM, activity);
    }

    public static void show(int messageResId, Activity activity) {
        if (activity != null) {
            show(activity.getString(messageResId), Gravity.BOTTOM, activity);
        }
    }

    public static void show(int messageResId, int gravity, Activity activity) {
        if (activity != null) {
            show(activity.getString(messageResId), gravity, activity);
        }
    }

    public static void showSnackbar(int messageResId, int gravity, Activity activity) {
        show(messageResId, gravity, activity);
    }

    private static void show(CharSequence message, int gravity, Activity activity) {
        // A finishing activity is skipped, so no snackbar is attached to a window that is going
        // away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SnackbarManager.show(Snackbar.make(activity).setText(message)
                .setPosition(gravity == Gravity.TOP ? Snackbar.Gravity.TOP : Snackbar.Gravity.BOTTOM));
    }
}
