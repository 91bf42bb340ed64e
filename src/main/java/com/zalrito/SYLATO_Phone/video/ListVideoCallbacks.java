/*
 * Callback contract through which a list video item hears of playback lifecycle events, screen off
 * and on, and detail button clicks; every method is void and takes no arguments.
 */
package com.zalrito.SYLATO_Phone.video;

/**
 * 列表中的视频条目接收 PlayVideoView 播放状态的回调。
 */
public interface ListVideoCallbacks {

    void onPlayerInit();

    void onPlayerStart();

    void onPlayerPause();

    void onPlayerResume();

    void onPlayerComplete();

    void onScreenOff();

    void onScreenOn();

    void onDetailButtonClick();
}
