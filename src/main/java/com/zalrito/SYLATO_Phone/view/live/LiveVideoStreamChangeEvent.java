/*
 * Carries one int type from the constructor to readers through getType, and nothing else.
 */
package com.zalrito.SYLATO_Phone.view.live;

/**
 * 监听播放流切换
 */
public class LiveVideoStreamChangeEvent {

    private int type;


    public LiveVideoStreamChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
