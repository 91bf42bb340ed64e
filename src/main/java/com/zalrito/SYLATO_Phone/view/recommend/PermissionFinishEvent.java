/*
 * Carries no data; receivers react to the event type alone.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

/**
 * 首页视频可能触发的权限申请通知
 */
public class PermissionFinishEvent {
    public PermissionFinishEvent() {
    }
}
