/*
 * Callback interface through which the player layers report state and forward user actions to the
 * hosting view; every method is void, and only onVolumeChanged takes an argument.
 */
package com.zalrito.SYLATO_Phone.video;

/**
 * 播放器各层（presenter、遮罩、控制条）回调所在 PlayVideoView 的接口。
 */
public interface PlayVideoAttachListener {

    void markVisible();

    void markHidden();

    void startPlaying();

    void togglePlayback();

    void stopPlayback();

    void onCallbackAction();

    void onVideoCompleted();

    /** 控制条的全屏按钮被点击 */
    void onFullScreenRequested();

    void startPlayerNow();

    void onVolumeChanged(boolean isMute);

    void onScreenOff();

    void onScreenOn();

    /** 控制条的详情按钮被点击 */
    void onOpenDetail();
}
