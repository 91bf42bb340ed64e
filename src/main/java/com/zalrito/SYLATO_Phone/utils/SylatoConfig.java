/*
 * Reads /etc/SYLATOConfig.ini, decodes it with ApkChannelDecoder and caches the last non-empty
 * result for hasConfig and getConfig. Until a non-empty load, the cache is "" and hasConfig is
 * false. An empty load is returned to the caller but leaves the earlier cache in place.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.text.TextUtils;

import com.zalrito.apk.channel.ApkChannelDecoder;

import java.io.File;

public final class SylatoConfig {
    private static final String configPath;
    private static String cachedConfig;

    public static String loadConfig() {
        File file = new File(configPath);
        String config = ApkChannelDecoder.decode(FileStorage.getInstance().readFile(file));
        if (!TextUtils.isEmpty(config)) {
            cachedConfig = config;
        }

        return config;
    }

    public static boolean hasConfig() {
        return !TextUtils.isEmpty(cachedConfig);
    }

    public static String getConfig() {
        return cachedConfig;
    }

    static {
        configPath = File.separator + "etc" + File.separator + "SYLATOConfig.ini";
        cachedConfig = "";
    }
}
