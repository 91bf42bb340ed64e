package com.zalrito.apk.channel;

/**
 * Channel values as the packaging step writes them (the APK's channel block, the preinstall
 * config file). This build's packaging writes them as plain text, so they are read as they are.
 */
public class ApkChannelDecoder {

    public static String decode(String value) {
        return value == null ? "" : value.trim();
    }
}
