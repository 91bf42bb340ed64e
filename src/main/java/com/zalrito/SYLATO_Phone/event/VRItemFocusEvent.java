/*
 * Identifies an item by its list position and its id, and adds a focus flag that starts false.
 */
package com.zalrito.SYLATO_Phone.event;

public class VRItemFocusEvent {

    public VRItemFocusEvent(int position, String itemId) {
        this.itemId = itemId;
        this.position = position;
    }

    public final String itemId;
    public final int position;
    /**
     * Focus is the only mutable state here. It starts false until setFocused changes it, so any
     * holder of the same instance sees the change.
     */
    private boolean focused = false;

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
