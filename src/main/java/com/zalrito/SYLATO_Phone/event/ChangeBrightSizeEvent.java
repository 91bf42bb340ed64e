/*
 * Carries one final brightness value as an int, set at construction.
 */
package com.zalrito.SYLATO_Phone.event;

public class ChangeBrightSizeEvent {// 改变亮度
    public final int brightness;
    public ChangeBrightSizeEvent(int brightness) {
        this.brightness = brightness;
    }
}
