/*
 * Reads metadata embedded in the installed APK by locating the package file through the
 * application's sourceDir and handing it to ApkChannelReader. getChannel decodes the channel
 * entry, while readApkInfoMap and getApkInfoValue expose the raw key-value entries. is321Channel
 * instead checks the device code held by the DeviceParams singleton. Each call resolves the path
 * and reads the file again, and nothing is cached between calls.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.apk.channel.ApkChannelDecoder;
import com.zalrito.apk.channel.reader.ApkChannelInfo;
import com.zalrito.apk.channel.reader.ApkChannelReader;

import java.io.File;
import java.util.Map;

public class ApkInfoUtil {

    public static boolean is321Channel() {
        DeviceParams deviceParams = DeviceParams.getInstance();
        return "321".equals(deviceParams.devCode);
    }

    @Nullable
    public static String getChannel(@NonNull Context context) {
        ApkChannelInfo channelInfo = readApkInfo(context);
        // Starts empty, so a missing info block or a blank channel yields "" rather than null;
        // only a non-empty raw channel reaches the decoder.
        String channel = "";
        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getChannel())) {
            channel = ApkChannelDecoder.decode(channelInfo.getChannel());
        }
        return channel;
    }

    @Nullable
    public static ApkChannelInfo readApkInfo(@NonNull Context context) {
        String sourceDir = getSourceDir(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        } else {
            return ApkChannelReader.read(new File(sourceDir));
        }
    }

    @Nullable
    public static String getApkInfoValue(@NonNull Context context, @NonNull String key) {
        // The whole map is read on every lookup. A null map means the APK path could not be
        // resolved or the reader produced no map.
        Map<String, String> map = readApkInfoMap(context);
        if (map == null) {
            return null;
        } else {
            return map.get(key);
        }
    }

    @Nullable
    public static Map<String, String> readApkInfoMap(@NonNull Context context) {
        String sourceDir = getSourceDir(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        } else {
            return ApkChannelReader.readMap(new File(sourceDir));
        }
    }

    @Nullable
    private static String getSourceDir(@NonNull Context context) {
        ApplicationInfo applicationInfo;
        String sourceDir = null;
        // Any throwable while fetching ApplicationInfo is swallowed and becomes a null path, which
        // both readers treat as "no info" and answer with null.
        try {
            applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            sourceDir = applicationInfo.sourceDir;
        } catch (Throwable throwable) { }
        return sourceDir;
    }
}
