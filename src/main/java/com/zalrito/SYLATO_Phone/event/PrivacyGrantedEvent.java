/*
 * An empty class, so its type alone is the signal and no data is carried.
 */
package com.zalrito.SYLATO_Phone.event;

public class PrivacyGrantedEvent {
    // 隐私协议同意事件
}
