/*
 * Carries one final font size value as an int, set at construction.
 */
package com.zalrito.SYLATO_Phone.event;

public class ChangeFontSizeEvent {
    public final int fontSize;

    public ChangeFontSizeEvent(int fontSize) {
        this.fontSize = fontSize;
    }

}
