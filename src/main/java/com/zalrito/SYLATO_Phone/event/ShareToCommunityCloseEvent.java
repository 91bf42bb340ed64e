/*
 * Holds one public closed flag, set by the constructor and open to reassignment.
 */
package com.zalrito.SYLATO_Phone.event;

public class ShareToCommunityCloseEvent {
    public boolean closed;

    public ShareToCommunityCloseEvent(boolean closed) {
        this.closed = closed;
    }
}
