/*
 * Carries one final selected flag, fixed when the object is built.
 */
package com.zalrito.SYLATO_Phone.event;

/**
 * 城市选择器状态发生改变
 */
public class CitySelectorEvent {
    public final boolean selected;

    public CitySelectorEvent(boolean selected) {
        this.selected = selected;
    }
}
