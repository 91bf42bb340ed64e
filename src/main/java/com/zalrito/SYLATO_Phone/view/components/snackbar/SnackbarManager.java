/*
 * Each show first dismisses the recorded snackbar. It then walks the new snackbar's context
 * through ContextWrapper base contexts until it reaches an Activity, and records the snackbar only
 * when showIn succeeds there. The static field holds it weakly, so a gone snackbar is not kept
 * alive.
 */
package com.zalrito.SYLATO_Phone.view.components.snackbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;

/** Shows one snackbar at a time: a new one replaces the one on screen. */
public class SnackbarManager {
    private static WeakReference<Snackbar> current;

    public static void show(Snackbar snackbar) {
        dismiss();
        Context context = snackbar.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && snackbar.showIn((Activity) context)) {
            current = new WeakReference<>(snackbar);
        }
    }

    public static void dismiss() {
        Snackbar snackbar = current != null ? current.get() : null;
        if (snackbar != null) {
            snackbar.dismiss();
        }
        current = null;
    }
}
