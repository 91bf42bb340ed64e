/*
 * Computes a byte budget for a memory cache: one seventh of the app's per-process memory class,
 * capped at 20 MB. The large-heap class is used instead when the app's flags request a large heap.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

public class CacheSizeCalculator {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int computeMemoryCacheSize(Context context) {

        int memoryClass = ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && (context.getApplicationInfo().flags
                & ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
            memoryClass = getLageMemoryClass(context, memoryClass);
        }
        // The memory class is in MB. For example, 128 gives 134217728 / 7 = 19173961 bytes, which
        // is under the cap. 256 gives 38347922, so 20971520 is returned.
        return Math.min(1024 * 1024 * memoryClass / 7, 20 * 1024 * 1024);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int getLageMemoryClass(Context context, int memoryClass) {
        memoryClass = ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
        return memoryClass;
    }
}
