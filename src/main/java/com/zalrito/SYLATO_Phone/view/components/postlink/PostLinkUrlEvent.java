/*
 * Carries a link URL over the EventBus, which PostLinkFragment writes into its link text.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

public class PostLinkUrlEvent {
    private String url;

    public PostLinkUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
