package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

/**
 * 视频播放完成时发送的事件
 */
public class StackPageEvent {
}
