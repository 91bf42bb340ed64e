/*
 * Holds one boolean flag, fixed at construction and exposed only through getEnabled.
 */
package com.zalrito.SYLATO_Phone.video;

/**
 * 简单的boolean型state变量
 */
public class BooleanState {

    public BooleanState(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }
}
