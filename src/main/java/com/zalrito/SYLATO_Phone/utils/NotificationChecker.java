package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * APP通知发送检测。通过此方法判断是否需要发送APP通知。
 */
public class NotificationChecker {
    /**
     * APP通知发送检测。通过此方法判断是否需要发送APP通知。
     * @param context 上下文
     * @return Android 8.0 以下，或 isAppForeground 返回 true 时返回 true。
     */
    public static boolean isNotificationReady(@NonNull Context context) {
        // Below Android 8.0 this is always true. From 8.0 on it depends only on whether the app is
        // in the foreground.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || SystemUtils2.isAppForeground(context);
    }
}
