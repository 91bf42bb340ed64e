/*
 * Carries the edited post text from the comment editor to PostLinkFragment over the EventBus.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

public class PostLinkContentEvent {
    private String content;

    public PostLinkContentEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
