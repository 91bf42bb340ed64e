/*
 * Wraps one visible flag that the constructor sets and getVisible reads.
 */
package com.zalrito.SYLATO_Phone.event;

public class LiveViewBigImageEvent {

    private boolean visible;

    public LiveViewBigImageEvent(boolean show) {
        this.visible = show;
    }

    public boolean getVisible() {
        return visible;
    }
}
