/*
 * Carries one final fromCache flag, set at construction.
 */
package com.zalrito.SYLATO_Phone.event;

public class LocalTabDataEvent {
    public final boolean fromCache;
    public LocalTabDataEvent(boolean fromCache) {
        this.fromCache = fromCache;
    }
}
