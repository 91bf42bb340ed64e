/*
 * Pairs an enabled flag with an int level, both fixed at construction and readable only through
 * their getters.
 */
package com.zalrito.SYLATO_Phone.video;

/**
 * 包含启用标志和级别的状态
 */
public class ShutterState {

    public ShutterState(boolean enabled, int level) {
        this.enabled = enabled;
        this.level = level;
    }

    private boolean enabled;
    private int level;

    public boolean getEnabled() {
        return enabled;
    }

    public int getLevel() {
        return level;
    }
}
