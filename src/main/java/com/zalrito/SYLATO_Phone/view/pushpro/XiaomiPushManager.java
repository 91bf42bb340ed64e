/*
 * Wraps MiPushClient calls behind MIUI checks. isMiui returns a RomUtils.isMiui result cached in
 * "key_miui_check" preferences, and reruns the check only when the stored tag is not "8.80".
 * registerPush also requires the main process. Register and single-topic calls swallow any
 * Throwable.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.settings.PreferencesCache;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.sylato.support.rom.RomUtils;

import java.util.List;

public class XiaomiPushManager {
    private static final String brand = "Xiaomi".toLowerCase();

    private static boolean checkMiuiVersion(Context context) {
        SharedPreferences prefs = PreferencesCache.getPreferences(context, "key_miui_check");
        boolean miuicache = prefs.getBoolean("key_miui_cache_check_result", false);
        // With no stored tag, the check runs and both the tag and the result are saved.
        if (!prefs.getString("key_miui_cache_check_version", "").equals("8.80")) {
            miuicache = RomUtils.isMiui();
            prefs.edit().putString("key_miui_cache_check_version", "8.80").putBoolean("key_miui_cache_check_result", miuicache).apply();
        }
        return miuicache;
    }

    public static boolean isMiui(Context context) {
        return checkMiuiVersion(context);
    }

    public static void registerPush(Context context, String APP_ID, String APP_KEY) {
        // The main process is a running process with this pid whose name equals the package name.
        // Any other process of the app skips registration.
        if (!isMainProcess(context)) {
            return;
        }
        try {
            if (isMiui(context)) {
                MiPushClient.registerPush(context, APP_ID, APP_KEY);
            }
        } catch (Throwable ignore) {
        }
    }

    private static boolean isMainProcess(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
        // A null process list is treated as not being the main process.
        if (runningApps == null) {
            return false;
        }

        String processName = context.getPackageName();
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == pid && processName.equals(proInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void subscribeTopic(Context context, String topic) {
        if (!isMiui(context)) {
            return;
        }
        try {
            MiPushClient.subscribe(context, topic, null);
        } catch (Throwable ignore) {
        }
    }

    public static void unsubscribeTopic(Context context, String topic) {
        if (!isMiui(context)) {
            return;
        }
        try {
            MiPushClient.unsubscribe(context, topic, null);
        } catch (Throwable ignore) {
        }
    }

    public static void unsubscribeAllTopics(Context context) {
        if (!isMiui(context)) {
            return;
        }

        // Unsubscribes each topic returned by getAllTopic, one call at a time.
        List<String> oldTopics = MiPushClient.getAllTopic(context);
        for (String t : oldTopics) {
            MiPushClient.unsubscribe(context, t, null);
        }
    }

    /**
     * The type is passed straight to setLocalNotificationType, and only on MIUI.
     */
    public static void setNotificationType(Context context, int type) {
        if (isMiui(context)) {
            MiPushClient.setLocalNotificationType(context, type);
        }
    }

    public static boolean isXiaomiPushEnabled(Context context) {
        boolean switchOn = AppSettings2.getInstance(context).isXiaomiPushAvailable();
        // The live RomUtils check, the cached check and the AppSettings2 switch must all pass.
        return RomUtils.isMiui() && isMiui(context) && switchOn;
    }
}
