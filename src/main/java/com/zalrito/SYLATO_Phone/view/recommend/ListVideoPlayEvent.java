/*
 * Immutable event pairing a video id with an autoPlay flag; the constructor sets both final
 * fields.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

/**
 * 首页热点流视频主动播放事件通知
 */
public class ListVideoPlayEvent {

    public final String videoId;
    public final boolean autoPlay;

    public ListVideoPlayEvent(String videoId, boolean autoPlay) {
        this.videoId = videoId;
        this.autoPlay = autoPlay;
    }
}
