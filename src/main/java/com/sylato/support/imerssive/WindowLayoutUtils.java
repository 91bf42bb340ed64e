/*
 * Reads the status bar height and the display size in pixels from the context's resources and
 * window manager. The status bar height comes from the platform status_bar_height dimen when
 * present, and otherwise from the library's def_status_bar_height dimen.
 */
package com.sylato.support.imerssive;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.sylato.support.swipeback.R;

public final class WindowLayoutUtils {
    /**
     * 获得手机状态栏高度
     * <p>
     * 注意: 有些刘海屏获取不准, 获取不到时使用默认高度
     *
     * @param context 全局上下文
     * @return 状态栏的高度
     */
    public static int getStatusBarHeight(@NonNull Context context) {
        int height = 0;
        Resources resources = context.getResources();
        if (resources == null) {
            return 0;
        }

        try {
            int res = resources.getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the dimen is absent, so height stays 0 and the default
            // below is used.
            if (res > 0) {
                height = resources.getDimensionPixelSize(res);
            }
        } catch (Error | Exception e) {
            Log.i(LOG_TAG, "getStatusBarHeight e: " + e.getMessage());
        }

        // A zero platform value, a missing identifier and a failed lookup all end here, so each
        // yields the def_status_bar_height value.
        if (height == 0) {
            return resources.getDimensionPixelSize(R.dimen.def_status_bar_height);
        } else {
            return height;
        }
    }

    public static int getScreenHeight(@NonNull Context context) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // The metrics follow the current rotation, so width and height swap between portrait
            // and landscape.
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        }
        // 0 when no window manager service is available, so callers must handle a zero size.
        return 0;
    }

    public static int getScreenWidth(@NonNull Context context) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        }
        return 0;
    }

    private static final String LOG_TAG = "WindowLayoutUtils";
}
