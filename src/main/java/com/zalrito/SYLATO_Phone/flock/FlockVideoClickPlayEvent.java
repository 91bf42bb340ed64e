package com.zalrito.SYLATO_Phone.flock;

/**
 * Description:点击视频时,播放列表滚动了
 */

public class FlockVideoClickPlayEvent {
}
