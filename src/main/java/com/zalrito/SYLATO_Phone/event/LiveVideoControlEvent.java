/*
 * Wraps one playing flag that is set at construction and read only through getPlaying.
 */
package com.zalrito.SYLATO_Phone.event;

public class LiveVideoControlEvent {
    private boolean playing;//当前的播放状态，true表示播放开始
    public LiveVideoControlEvent(boolean isPlay){
        this.playing = isPlay;
    }

    public boolean getPlaying() {
        return playing;
    }
}
