/*
 * Pairs a dragging flag with a list position. Both are final and set once.
 */
package com.zalrito.SYLATO_Phone.event;

public class ListVideoDragEvent {
    public final boolean dragging;
    public final int position;
    public ListVideoDragEvent(boolean dragging,int position) {
        this.dragging = dragging;
        this.position = position;
    }
}
