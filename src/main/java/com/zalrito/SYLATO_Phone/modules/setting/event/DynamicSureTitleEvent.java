/*
 * Event holding one boolean, fixed at construction, that reports whether dynamic title changes are
 * enabled.
 */
package com.zalrito.SYLATO_Phone.modules.setting.event;

/**
 * 是否动态变化标题
 */

public class DynamicSureTitleEvent {
    private boolean dynamicTitleEnabled;

    public DynamicSureTitleEvent(boolean dynamicTitleEnabled) {
        this.dynamicTitleEnabled = dynamicTitleEnabled;
    }

    public boolean isDynamicTitleEnabled() {
        return dynamicTitleEnabled;
    }
}
