/*
 * Carries whether video is in full screen. The constructor is package-private, so only code in
 * this package can create it.
 */
package com.zalrito.SYLATO_Phone.flock;

/**
 * Description:全屏
 */

public class FlockVideoFullScreenEvent {
    private boolean fullScreen;

    FlockVideoFullScreenEvent(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
