// Stand-in for the AR scanner's render layer (the app's own classes around the Vuforia engine, a
// renderer that can't be had here): the video player of one AR target. The video is drawn on the
// target by the renderer, so this keeps the player's state and position as the scanner drives it.
package com.zalrito.SYLATO_Phone.view.ar.render;

import android.app.Activity;

public class ArVideoPlayer {
    public enum PlayerState {
        REACHED_END, PAUSED, STOPPED, PLAYING, READY, NOT_READY, ERROR
    }

    private PlayerState state = PlayerState.NOT_READY;
    private String path;
    private int position;

    public void init() {
        state = PlayerState.NOT_READY;
    }

    public void attach(Activity activity) {
    }

    public void load(String path, int seekPosition) {
        this.path = path;
        this.position = Math.max(seekPosition, 0);
        state = path == null ? PlayerState.NOT_READY : PlayerState.READY;
    }

    public boolean isReady() {
        return state != PlayerState.NOT_READY && state != PlayerState.ERROR;
    }

    public boolean isPlayable() {
        return path != null;
    }

    public PlayerState getState() {
        return state;
    }

    public void play(boolean fullScreen, int seekPosition) {
        if (!isPlayable()) {
            return;
        }
        if (seekPosition >= 0) {
            position = seekPosition;
        }
        state = PlayerState.PLAYING;
    }

    public void pause() {
        if (state == PlayerState.PLAYING) {
            state = PlayerState.PAUSED;
        }
    }

    public void stop() {
        if (isReady()) {
            state = PlayerState.STOPPED;
        }
    }

    public int getCurrentPosition() {
        return position;
    }

    public void release() {
        path = null;
        state = PlayerState.NOT_READY;
    }
}
