/*
 * Carries one on/off flag; PostLinkFragment posts it with false each time it stops.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

public class PostLinkStateEvent {
    private boolean enabled;

    public PostLinkStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
