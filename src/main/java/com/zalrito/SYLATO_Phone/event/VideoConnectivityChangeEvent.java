package com.zalrito.SYLATO_Phone.event;

/**
 * Description:视频网络连接状态变化的event
 */
public class VideoConnectivityChangeEvent {
}
