/*
 * Small system queries and actions for the screen, app state and settings pages. Each method is
 * static and reads from Context services such as ActivityManager, PackageManager, PowerManager and
 * Settings. isAppOnTop and isTopActivity both go through getTopActivity, and resetContextFontScale
 * goes through adjustResources. The activity-state checks look only at this app's own tasks and
 * processes. The methods that open settings screens add FLAG_ACTIVITY_NEW_TASK when the context is
 * not an Activity.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 系统、屏幕与应用状态的工具方法。
 */
public class SystemUtils2 {

    /**
     * Matched against the full class name of each running service.
     */
    private static final String DOWNLOAD_SERVICE_CLASS = "com.zalrito.SYLATO_Phone.view.offilinedownload.DownloadService";
    /**
     * Anchored to the whole string: a 1 followed by exactly ten more digits. isPhoneNumber trims
     * the input first.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    /**
     * An optional minus and digits only: "-12" matches, but "1.5", "+3" and the empty string do
     * not. isNumeric does not trim, so surrounding spaces fail.
     */
    private static final Pattern NUMERIC_PATTERN = Pattern.compile("^-?\\d+$");
    /**
     * 官方发布证书的 SHA-1。首个提交里没有这份证书，这里构建的包都不是用它签的，所以校验不通过。
     */
    private static final String OFFICIAL_CERT_SHA1 = null;

    /** 屏幕宽高（像素）：[0] 宽，[1] 高。 */
    public static int[] getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Resource metrics may leave out the system bars, unlike getScreenSize.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** 屏幕的真实宽高（含系统栏）：[0] 宽，[1] 高。 */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full display, including areas taken by system bars.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** 中国大陆手机号：1 开头的 11 位数字。 */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone.trim()).matches();
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMERIC_PATTERN.matcher(str).matches();
    }

    /** 离线下载服务是否正在运行。 */
    public static boolean isDownloadServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every service the system will report.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service != null && DOWNLOAD_SERVICE_CLASS.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 去掉系统 WebView 自带的可被网页利用的 JS 接口。 */
    public static void removeSearchBoxBridge(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    public static boolean isDebuggable(Context context) {
        // FLAG_DEBUGGABLE follows the debuggable attribute of the installed build.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** 本应用的进程是否在前台。 */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named exactly as the package is checked, and the first match
            // decides.
            if (packageName.equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** 本应用是否有任务在运行。 */
    public static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        // getAppTasks lists only this app's tasks, so any entry means a task exists.
        return tasks != null && !tasks.isEmpty();
    }

    /** 屏幕最上层的 Activity 是否属于本应用。 */
    public static boolean isAppOnTop(Context context) {
        ComponentName top = getTopActivity(context);
        return top != null && context.getPackageName().equals(top.getPackageName());
    }

    public static boolean isTopActivity(Class<?> activityClass, Context context) {
        ComponentName top = getTopActivity(context);
        // Compares the full class name, so only that exact class matches, not a subclass.
        return top != null && activityClass.getName().equals(top.getClassName());
    }

    /** 本应用最上层任务的顶部 Activity，没有任务时为 null。 */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        try {
            // The first of this app's tasks is used; any exception while reading its info gives
            // null.
            return tasks.get(0).getTaskInfo().topActivity;
        } catch (Exception e) {
            return null;
        }
    }

    /** 登录、密码等页面不允许截屏。 */
    public static void setWindowSecure(Window window) {
        if (window != null) {
            // FLAG_SECURE also keeps the content off non-secure displays.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static boolean isBeforeKitKat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty string rather than null.
            return "";
        }
    }

    /** 系统“自动旋转”开关：1 开，0 关（锁定竖屏）。 */
    public static int getAutoRotationSetting(Context context) {
        // If the setting is absent, the default 0 is returned and read as locked.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    /** 应用内字号自己控制，不跟随系统字体缩放。 */
    public static void resetContextFontScale(Context context) {
        adjustResources(context.getResources());
    }

    public static void adjustResources(Resources res) {
        Configuration config = res.getConfiguration();
        // Only a differing scale is rewritten. With the system font at 1.3, the shared
        // Configuration is set to 1.0 in place and pushed back, so sp sizes render as at the
        // default scale.
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // Besides the platform extra, the package and uid are also put under plain keys, so a
        // Settings screen that reads those still finds the app.
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If no screen handles the notification action, the app's details page opens instead;
            // a failure there is not caught.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }

    public static void openDeveloperSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A missing developer settings screen is only logged.
            e.printStackTrace();
        }
    }

    /** 最小边不小于 600dp 的设备按平板处理。 */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with rotation, so the answer is the same in
        // landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as screen off.
        return pm != null && pm.isInteractive();
    }

    /** 从“最近任务”重新打开时 Intent 带 FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY。 */
    public static boolean isLaunchFromRecents(Activity activity, Intent intent) {
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }

    /** 开发者选项“不保留活动”是否打开。 */
    public static boolean isAlwaysFinishActivities(Context context) {
        // A missing setting defaults to 0, which counts as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
    }

    /** 安装包是否用官方证书签名。 */
    public static boolean hasValidSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // While OFFICIAL_CERT_SHA1 is null, this returns false for every package.
            if (info.signatures == null || OFFICIAL_CERT_SHA1 == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-1");
                StringBuilder hex = new StringBuilder();
                for (byte b : md.digest(signature.toByteArray())) {
                    // Each byte becomes two uppercase hex digits with no separators, so the
                    // constant must use that exact form to match.
                    hex.append(String.format("%02X", b));
                }
                if (OFFICIAL_CERT_SHA1.equals(hex.toString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any lookup or digest error is logged and counts as not valid.
            e.printStackTrace();
        }
        return false;
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Also null when the package is not installed or has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /** 有应用能处理该深链时返回 true。 */
    public static boolean canOpenDeepLink(Activity activity, String deepLink) {
        if (activity == null || TextUtils.isEmpty(deepLink)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        // resolveActivity returns null when no installed activity accepts a VIEW intent for that
        // URI.
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }

    /** 把本应用的任务带到前台。 */
    public static void bringAppToFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            // An existing task is moved to the front as it is, without a new launch.
            tasks.get(0).moveToFront();
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // With no task, a fresh launch from a non-Activity context needs NEW_TASK.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
