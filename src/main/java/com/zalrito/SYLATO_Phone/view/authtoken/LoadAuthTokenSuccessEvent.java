/*
 * Marker object with no fields; its type alone is the signal.
 */
package com.zalrito.SYLATO_Phone.view.authtoken;

public class LoadAuthTokenSuccessEvent {

    public LoadAuthTokenSuccessEvent() {
        // 默认构造函数
    }
}
