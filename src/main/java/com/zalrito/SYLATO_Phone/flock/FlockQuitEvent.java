/*
 * Carries no data; its arrival alone signals quitting.
 */
package com.zalrito.SYLATO_Phone.flock;

/**
 * Description:退出部落
 */

public class FlockQuitEvent {
    public FlockQuitEvent() {
    }
}
