/*
 * Static helpers that color the status bar and its icon tone, put a window into sticky full-screen
 * mode, and bind inset listeners for the immersive layouts. The color setters choose the icon tone
 * by testing whether the color is exactly white. For white they try light mode through
 * setStatusBarLightMode, and if that reports failure they use the black compat color instead of
 * white. setStatusBarLightMode reads the static ROM flags in RomImmersiveUtils, which stay false
 * until initRomFlags runs, and picks either a reflective vendor path or the platform
 * light-status-bar flag.
 */
package com.sylato.support.imerssive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.sylato.support.swipeback.R;

public class ImmersiveHelper {

    /**
     * 设置状态栏床框的颜色, 同时改变状态栏的图标和文字的颜色
     *
     * @param context     当前的 activity
     * @param statusColor 颜色的整数
     * @param statusBar   状态栏的占位图, 或者真正的状态栏
     */
    public static void setStatusBarViewColor(Context context, @NonNull View statusBar
            , @ColorInt int statusColor) {
        // Only an Activity exposes a Window to change, so any other context leaves the view
        // untouched.
        if (!(context instanceof Activity)) {
            return;
        }
        // The test is exact equality, so a near-white such as 0xFFFEFEFE counts as non-white and
        // gets a dark bar mode with light icons.
        boolean isWhite = statusColor == Color.WHITE;
        if (!isWhite) {
            setStatusBarLightMode(((Activity) context).getWindow(), false);
            statusBar.setBackgroundColor(statusColor);
        } else if (!setStatusBarLightMode(((Activity) context).getWindow(), true)) {
            // Light mode could not be set, so the placeholder gets the compat black color instead
            // of the requested white.
            statusBar.setBackgroundResource(R.color.immersive_compat_black_color);
        } else {
            statusBar.setBackgroundColor(statusColor);
        }
    }


    /**
     * 设置状态栏的图标和文字为深色或浅色
     *
     * @param window         当前 window
     * @param lightStatusBar true 表示浅色状态栏, 图标和文字为深色
     * @return true 表示设置成功
     */
    public static boolean setStatusBarLightMode(@NonNull Window window, boolean lightStatusBar) {
        // Devices matched by isLegacyRom get no light mode up to API 23 inclusive; from API 24 on
        // they continue to the checks below.
        if (RomImmersiveUtils.isLegacyRom() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return false;
        }
        // Devices flagged isYunOS or matched by isModernRom always report failure here, so white
        // callers fall back to black.
        if (RomImmersiveUtils.isYunOS
                || RomImmersiveUtils.isModernRom()) {
            return false;
        } else if (RomImmersiveUtils.isMiuiV6After) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setLightStatusBarFlag(window, lightStatusBar);
            }
            // Only the reflective call decides the return value; the platform flag set above on
            // API 23+ does not count. Light maps to mode 1 and dark to mode 3, as handled in
            // RomImmersiveUtils.
            return RomImmersiveUtils.setMiuiStatusBarTextColor(window,
                    lightStatusBar ? MIUI_LIGHT_STATUS_BAR_AND_FONT_DARK
                            : MIUI_DARK_STATUS_BAR_AND_FONT_LIGHT);
        } else if (RomImmersiveUtils.isMeizu) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setLightStatusBarFlag(window, lightStatusBar);
            }
            return RomImmersiveUtils.setGenericStatusBarMode(window, lightStatusBar);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return setLightStatusBarFlag(window, lightStatusBar);
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean setLightStatusBarFlag(Window window, boolean lightStatusBar) {
        View decorView = window.getDecorView();
        // Read-modify-write keeps the other system UI flags, such as the full-screen layout flags,
        // and toggles only the light bit.
        int systemUiVis = decorView.getSystemUiVisibility();
        if (lightStatusBar) {
            systemUiVis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            systemUiVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(systemUiVis);
        return true;
    }

    /**
     * api 21 以上支持修改底部和顶部的颜色
     *
     * @param window      窗口
     * @param statusColor 状态栏的颜色
     */
    public static boolean setWindowStatusBarColor(@NonNull Window window, @ColorInt int statusColor
            , @NonNull Context context) {
        // Window.setStatusBarColor exists from API 21, so older devices get false and nothing
        // changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        boolean isWhite = statusColor == Color.WHITE;
        if (!isWhite) {
            setStatusBarLightMode(window, false);
            window.setStatusBarColor(statusColor);
            return true;
        } else {
            // A false result tells the caller the bar now shows the compat black color, not the
            // requested white.
            if (!setStatusBarLightMode(window, true)) {
                window.setStatusBarColor(
                        ResourcesCompat.getColor(context.getResources()
                                , R.color.immersive_compat_black_color, null));
                return false;
            }
            window.setStatusBarColor(statusColor);
            return true;
        }
    }

    /**
     * 设置窗口为全屏, 并在系统 UI 可见性变化时重新应用
     *
     * @param window 当前窗口
     */
    public static void setFullScreen(@NonNull Window window) {
        Log.i(LOG_TAG, " setFullScreen is run");
        applyFullScreenFlags(window);
        // The listener reapplies the flags after every visibility change, for example when the
        // user reveals the hidden bars. It replaces any visibility listener already set on the
        // decor view.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            Log.i(LOG_TAG, " setFullScreen is run in visibility: " + visibility);
            applyFullScreenFlags(window);
        });
    }

    private static void applyFullScreenFlags(@NonNull Window window) {
        // Below API 16 nothing is set. IMMERSIVE_STICKY needs API 19, so API 16–18 gets the same
        // flags without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 全屏后 A 区的显示
            int visible =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            : View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(visible);
            // Runs on every apply, but it does nothing unless the reflective notch probe in
            // SystemCompat reports a notch.
            SystemCompat.setLayoutInDisplayCutout(window);
        }
    }

    static void bindInsetsListener(@NonNull View insetsView,
                                   @NonNull ImmersivePresent immersivePresent) {
        ViewCompat.setOnApplyWindowInsetsListener(insetsView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // On API 20+ with WindowInsets available, the presenter decides, and its result,
                // possibly null, is returned as the dispatched insets.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                        && ImmersiveHelper.supportsWindowInsets()) {
                    Object applied = immersivePresent.onApplyWindowInsets(insets, v);
                    return (WindowInsetsCompat) applied;
                } else {
                    // Otherwise the view's default inset handling runs, as if no listener were
                    // set.
                    return ViewCompat.onApplyWindowInsets(v, insets);
                }
            }
        });
    }

    /**
     * Probes by class name; a missing class means the platform predates WindowInsets, which
     * arrived in API 20.
     */
    public static boolean supportsWindowInsets() {
        try {
            Class.forName("android.view.WindowInsets");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Mode values passed to RomImmersiveUtils.setMiuiStatusBarTextColor; they must equal its
     * constants of the same names.
     */
    private static final int MIUI_LIGHT_STATUS_BAR_AND_FONT_DARK = 1;
    private static final int MIUI_DARK_STATUS_BAR_AND_FONT_LIGHT = 3;
    private static final String LOG_TAG = "NonNativeSystemCompat";

}
