/*
 * Payload-free event posted once a new auth token has been stored.
 */
package com.zalrito.SYLATO_Phone.view.authtoken;

public class AuthTokenRefreshEvent {
    // 更新token的事件
}
