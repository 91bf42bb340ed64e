/*
 * Declares the network and interception checks the video view consults before playback.
 */
package com.zalrito.SYLATO_Phone.video;

/**
 * Video 外部的过载访问接口。
 */
public interface PlayControlCallbacks {
    boolean shouldIntercept(boolean visible);

    boolean canPlayOnCurrentNetwork();

    boolean isWifiConnected();
}
