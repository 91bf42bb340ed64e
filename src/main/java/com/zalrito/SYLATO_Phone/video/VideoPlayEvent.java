/*
 * Carries a list position range and a stop-all flag in public final fields set once by the
 * constructor; which items stop is left to the receivers.
 */
package com.zalrito.SYLATO_Phone.video;

/**
 * 列表视频播放范围的事件：firstPosition..lastPosition 之外的视频停止，stopAll 时全部停止。
 */
public class VideoPlayEvent {
    public final int firstPosition;
    public final int lastPosition;
    public final boolean stopAll;

    public VideoPlayEvent(int firstPosition, int lastPosition, boolean stopAll) {
        this.firstPosition = firstPosition;
        this.lastPosition = lastPosition;
        this.stopAll = stopAll;
    }
}
