/*
 * Carries one final video index, set at construction.
 */
package com.zalrito.SYLATO_Phone.event;

public class ShortVideoInitEvent {
    public final int videoIndex;
    public ShortVideoInitEvent(int index){
        this.videoIndex = index;
    }
}
