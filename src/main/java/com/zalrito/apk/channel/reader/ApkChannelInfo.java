package com.zalrito.apk.channel.reader;

import java.util.Map;

/**
 * The channel an APK was packaged for, with the other values written beside it.
 */
public class ApkChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ApkChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
