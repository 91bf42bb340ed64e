/*
 * Carries one integer playback state, read by DspVideoDetailFragment, where 0 resumes and 1
 * pauses.
 */
package com.zalrito.SYLATO_Phone.modules.hotlistdsp.event;

/**
 * 播放事件
 */
public class PlaybackEvent {
    private int state;

    public PlaybackEvent(int s) {
        state = s;
    }

    public int getState() {
        return state;
    }
}
