/*
 * Event carrying a single flag for whether the link tips view is visible.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

public class LinkTipsViewVisibleEvent {
    private boolean visible;

    public LinkTipsViewVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
