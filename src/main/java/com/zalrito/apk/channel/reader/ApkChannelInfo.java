package com.zalrito.apk.channel.reader;

/**
 * The channel an APK was packaged for.
 */
public class ApkChannelInfo {
    private final String channel;

    public ApkChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
