/*
 * Detects display notches with three vendor probes: a reflective class lookup, a package manager
 * system feature, and a reflective feature query by id. The two reflective probes catch Exception
 * and Error and report false or zero, so on devices without those classes the public methods
 * report no cutout. setLayoutInDisplayCutout, called from ImmersiveHelper's full-screen flags,
 * adds a vendor layout flag through reflection on the window's attributes.
 */
package com.sylato.support.imerssive;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class SystemCompat {

    /**
     * 判断当前设备是否带有切面屏(刘海)
     *
     * @param context 全局上下文
     * @return true 表示当前设备带有切面屏, false 表示没有
     */
    public static boolean hasDisplayCutout(@NonNull Context context) {
        // The probes short-circuit in order, so a later probe runs only when the earlier ones
        // report no notch.
        return hasHuaWeiNotch(context) || hasOppoNotch(context)
                || isVivoFeatureSupport(VIVO_NOTCH_FI_RATIO_SHIFTING_PX, context);
    }

    /**
     * 判断当前产商，然后用不同的方式判断
     *
     * @param context 全局上下文
     * @return 0 表示当前设备不支持切面屏
     */
    public static int getDisplayCutoutAreaHeight(@NonNull Context context) {
        int height = 0;
        // The first probe's height is index 1 of the vendor size array, or 0 if that lookup fails.
        // The other probes have no size query, so the status bar height is returned, e.g. 72 px
        // when status_bar_height is 72 px.
        if (hasHuaWeiNotch(context)) {
            height = getHuaWeiNotchSize(context)[1];
        } else if (hasOppoNotch(context) ||
                isVivoFeatureSupport(VIVO_NOTCH_FI_RATIO_SHIFTING_PX, context)) {
            height = WindowLayoutUtils.getStatusBarHeight(context);
        }
        Log.i(LOG_TAG, "getDisplayCutoutAreaHeight: " + height);
        return height;
    }

    /**
     * 在华为切面屏设备上允许窗口布局延伸到切面屏区域
     *
     * @param window 当前窗口
     */
    static void setLayoutInDisplayCutout(@NonNull Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (!hasHuaWeiNotch(window.getContext())) {
            return;
        }
        final WindowManager.LayoutParams attrs = window.getAttributes();
        try {
            //使用反射机制调用 LayoutParams的hwFlag
            Class<?> layoutParamsExClass = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> classConstructor = layoutParamsExClass.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObject = classConstructor.newInstance(attrs);
            Method method = layoutParamsExClass.getMethod("addHwFlags", int.class);
            // Any reflection failure is logged and ignored, since the method has no result to
            // report it through.
            method.invoke(layoutParamsExObject, FLAG_NOTCH_IN_SCREEN);
        } catch (Exception | Error e) {
            Log.i(LOG_TAG, "setFullScreenWindowLayoutInDisplayCutout Exception: " + e.getMessage());
        }
    }

    /**
     * 使用反射方式获取华为设备凹槽的尺寸
     *
     * @param context 全局上下文
     * @return 凹槽的宽和高, 获取失败时为 {0, 0}
     */
    @Size(2)
    private static int[] getHuaWeiNotchSize(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The class is passed as the receiver, which reflection ignores when the method is
            // static.
            return (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception | Error e) {
            Log.i(LOG_TAG, "getHuaWeiNotchSize: " + e.getMessage());
        }
        // {0, 0} on any failure, so getDisplayCutoutAreaHeight yields 0 for this probe.
        return new int[]{0, 0};
    }


    private static boolean hasOppoNotch(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        // A system feature string check needs no reflection; a null package manager counts as no
        // notch.
        return packageManager != null && packageManager.hasSystemFeature(FEATURE_OPPO);
    }

    private static boolean isVivoFeatureSupport(int featureId, @NonNull Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class classFtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = classFtFeature.getMethod("isFeatureSupport", int.class);
            // A null result would fail to unbox, throwing NullPointerException, which the catch
            // below turns into false.
            boolean isNotch = (boolean) method.invoke(classFtFeature, featureId);
            Log.i(LOG_TAG, "isVivoFeatureSupport: " + isNotch);
            return isNotch;
        } catch (Exception | Error e) {
            Log.i(LOG_TAG, "isVivoFeatureSupport Exception: " + e.getMessage());
        }
        return false;
    }

    private static boolean hasHuaWeiNotch(@NonNull Context context) {
        // Starts false, so any failure, including the vendor class being absent, reports no notch.
        boolean hasNotch = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil =
                    cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception | Error e) {
            Log.i(LOG_TAG, "hasHuaWeiDisplayCutoutInScreen : " + e.getMessage());
        }
        return hasNotch;
    }

    /**
     * 华为 LayoutParamsEx 的 hwFlag, 允许布局延伸到刘海区
     */
    private static final int FLAG_NOTCH_IN_SCREEN = 0x00010000;

    private static final String LOG_TAG = "NonNativeSystemCompat";
    /**
     * vivo 用来判断是否有刘海的特性 id
     */
    private static final int VIVO_NOTCH_FI_RATIO_SHIFTING_PX = 0x00000020;

    private static final String FEATURE_OPPO = "com.oppo.feature.screen.heteromorphism";
}
