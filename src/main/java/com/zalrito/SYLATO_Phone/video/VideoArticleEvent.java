/*
 * Event carrying one flag, fixed at construction, that tells receivers whether playback is active.
 */
package com.zalrito.SYLATO_Phone.video;

public class VideoArticleEvent {
    private boolean playing;

    public VideoArticleEvent(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
