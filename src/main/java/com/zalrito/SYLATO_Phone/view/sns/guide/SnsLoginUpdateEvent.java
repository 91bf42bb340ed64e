/*
 * Empty event; the explicit super() call only does what Java does implicitly.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

/**
 * 与事务相关Event类型,分发事务更新消息: 登陆,注销,更新用户信息等事件
 *
 */
public class SnsLoginUpdateEvent {

    public SnsLoginUpdateEvent() {
        super();
    }
}
