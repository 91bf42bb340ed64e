package com.zalrito.SYLATO_Phone.event;

/**
 * 动态tab栏圆点隐藏事件
 */
public class SnsRedPointDismissEvent {
}
