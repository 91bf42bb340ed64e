/*
 * Carries the final position of a clicked toolbar item.
 */
package com.zalrito.SYLATO_Phone.event;

public class HomeToolbarClickEvent {
    public final int position;
    public HomeToolbarClickEvent(int position) {
        this.position = position;
    }
}
