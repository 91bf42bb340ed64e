/*
 * Carries two separate flags for the write icon, one for visibility and one for enabled state.
 * Both are public and can be changed after construction.
 */
package com.zalrito.SYLATO_Phone.event;

public class TopicShowWriteIconEvent {

    public boolean writeIconVisible;
    public boolean writeIconEnabled;

    public TopicShowWriteIconEvent(boolean writeIconVisible, boolean writeIconEnabled) {
        this.writeIconVisible = writeIconVisible;
        this.writeIconEnabled = writeIconEnabled;
    }
}
