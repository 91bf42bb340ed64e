package com.zalrito.SYLATO_Phone.modules.hotlistdsp;

/**
 * 视频详情页的播放状态回调：横竖屏切换和返回键退出全屏。
 */
public interface PlaybackListener {
    /**
     * @param fullScreen true when the video takes the whole screen
     */
    void onPlayStateChanged(boolean fullScreen);

    /**
     * Back pressed while the video is full screen.
     */
    void onPlayed();
}
