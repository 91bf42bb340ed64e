/*
 * Caches ROM detection results from RomUtils in public static flags and applies vendor status bar
 * modes by reflection. initRomFlags must run before the flags are read; until then they are false,
 * and ImmersiveHelper.setStatusBarLightMode takes its generic path. setMiuiStatusBarTextColor
 * reads two flag values from a vendor LayoutParams class and passes combinations of them to the
 * window's setExtraFlags method.
 */
package com.sylato.support.imerssive;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Window;

import com.sylato.support.rom.RomUtils;

import java.lang.reflect.Method;

public class RomImmersiveUtils {
    public static boolean is360Ui;
    public static boolean isYunOS;
    public static boolean isMiuiV6After;
    public static boolean isMeizu;

    /**
     * rom 信息
     */
    public static void initRomFlags() {
        initMiuiV6Flag();
        init360Flag();
        initYunOSFlag();
        initMeizuFlag();
        Log.i(LOG_TAG, " sIs360ui: " + is360Ui
                + " sIsYunOS: " + isYunOS
                + " isMeizu: " + isMeizu
                + " \nmiuiVersion: " + RomUtils.getMiuiVersion()
                + " sIsMiuiV6After: " + isMiuiV6After
        );
    }

    private static void initMiuiV6Flag() {
        isMiuiV6After = RomUtils.isMiuiAtLeastSix();
    }

    private static void initMeizuFlag() {
        isMeizu = RomUtils.isFlyme();
    }

    private static void init360Flag() {
        is360Ui = RomUtils.isUiVersionDevice();
    }

    private static void initYunOSFlag() {
        isYunOS = RomUtils.isYunos();
    }

    /**
     * Delegates to RomUtils model matching; ImmersiveHelper refuses light mode for these devices
     * up to API 23.
     */
    public static boolean isLegacyRom() {
        return RomUtils.isModelMatchOne();
    }

    /**
     * A match here makes ImmersiveHelper report light mode as unsupported on every API level.
     */
    public static boolean isModernRom() {
        return RomUtils.isModelMatchTwo();
    }


    /**
     * 通过反射设置 MIUI 状态栏的透明和深色字体标志
     *
     * @param window 当前窗口
     * @param model  要设置的模式
     */
    public static boolean setMiuiStatusBarTextColor(Window window, int model) {
        // Called before initRomFlags or on another ROM, this returns false without any reflection.
        if (!isMiuiV6After) {
            return false;
        }
        Class<?> clazz = window.getClass();
        try {
            Class<?> layoutParams =
                    Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int transparencyValue =
                    layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT")
                            .getInt(layoutParams);
            int darkModeValue =
                    layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                            .getInt(layoutParams);
            Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Mode 3 passes 0 and the dark-mode value, mode 1 the dark-mode value twice, mode 0
            // the transparency value twice, and mode 2 their union twice; any other mode invokes
            // nothing.
            switch (model) {
                case MIUI_DARK_STATUS_BAR_AND_FONT_LIGHT:// 清除深色字体标志
                    method.invoke(window, 0, darkModeValue);
                    break;
                case MIUI_LIGHT_STATUS_BAR_AND_FONT_LIGHT://状态栏透明
                    method.invoke(window, transparencyValue, transparencyValue);
                    break;
                case MIUI_LIGHT_STATUS_BAR_AND_FONT_DARK://字体深色
                    method.invoke(window, darkModeValue, darkModeValue);
                    break;
                case MIUI_DARK_STATUS_BAR_AND_DARK_FONT://状态栏透明并且字体深色
                    method.invoke(window, darkModeValue | transparencyValue,
                            darkModeValue | transparencyValue);
                    break;
                default:
                    break;
            }
            // The result is true even for an unknown mode that invoked nothing; a missing class,
            // field or method is caught and gives false.
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "setMiuiV6StatusBarTextColor Exception: " + e.getMessage());
            return false;
        }
    }

    public static boolean setGenericStatusBarMode(Window window, boolean darkTextMode) {
        if (window == null) {
            return false;
        }
        Context context = window.getContext();
        // The helper below takes an Activity, so a window whose context is not one returns false.
        if (!(context instanceof Activity)) {
            return false;
        }
        // true requests dark icons; the helper's outcome is not checked, so the method reports
        // success once the helper is called.
        FlymeStatusBarUtils.setStatusBarDarkIcon((Activity) context, darkTextMode);
        return true;
    }

    /**
     * Mode values shared with ImmersiveHelper, which passes only 1 and 3.
     */
    private static final int MIUI_LIGHT_STATUS_BAR_AND_FONT_DARK = 1;
    private static final int MIUI_LIGHT_STATUS_BAR_AND_FONT_LIGHT = 0;
    private static final int MIUI_DARK_STATUS_BAR_AND_FONT_LIGHT = 3;
    private static final int MIUI_DARK_STATUS_BAR_AND_DARK_FONT = 2;
    private static final String LOG_TAG = "NonNativeSystemCompat";
}
