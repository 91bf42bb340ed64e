/*
 * Payload-free event; receivers act on its type and have nothing to read.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

/**
 * 首页feed流新素材video卡片发现横滑时，通知feed流作相关处理
 */
public class StackLayoutSendStateEvent {

    public StackLayoutSendStateEvent() {
    }
}
