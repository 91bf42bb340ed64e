package com.zalrito.SYLATO_Phone.flock;

/**
 * Description:部落视频播放完毕
 */

public class FlockVideoFinishEvent {
}
