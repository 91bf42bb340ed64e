package com.sylato.support.swipeback;

import android.app.Activity;
import android.os.Build;

/**
 * Window translucency around swipe-back: the page below shows through only while this window is
 * translucent; leaving for another app (share) wants it opaque again.
 */
public class SwipeBackUtils {

    /** Swipe-back for an activity that is not built on the app's base activity. */
    public static SwipeBackPresent attach(Activity activity) {
        SwipeBackPresentImpl present = new SwipeBackPresentImpl();
        present.attachToActivity(activity);
        present.onPostCreate();
        return present;
    }

    /** Makes the window translucent, so the page below shows while it slides away. */
    public static void enableSwipeBack(Activity activity) {
        setTranslucent(activity, true);
    }

    /** Before back closes the page, the window turns translucent as during a swipe. */
    public static void beforeBackPressed(Activity activity) {
        setTranslucent(activity, true);
    }

    /** Another app opens over this page: the window is made opaque first. */
    public static void prepareActivity(Activity activity) {
        setTranslucent(activity, false);
    }

    public static void onShareStart(Activity activity) {
        setTranslucent(activity, false);
    }

    /** Back from the other app: swipe-back shows the page below again. */
    public static void onShareResult(Activity activity) {
        setTranslucent(activity, true);
    }

    static void setTranslucent(Activity activity, boolean translucent) {
        if (activity == null || activity instanceof SwipeBackCallback || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        activity.setTranslucent(translucent);
    }
}
