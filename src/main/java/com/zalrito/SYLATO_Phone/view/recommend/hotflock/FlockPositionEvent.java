/*
 * Event-bus message carrying a banner card position; its receiver ignores negative or out-of-range
 * positions.
 */
package com.zalrito.SYLATO_Phone.view.recommend.hotflock;

public class FlockPositionEvent {
    private int position;

    public FlockPositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
