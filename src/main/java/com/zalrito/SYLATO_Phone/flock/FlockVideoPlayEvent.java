/*
 * Carries whether the video is playing after a click. The value is fixed at construction.
 */
package com.zalrito.SYLATO_Phone.flock;

/**
 * Description:点击视频播放
 */

public class FlockVideoPlayEvent {
    private boolean playing;

    public FlockVideoPlayEvent(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
