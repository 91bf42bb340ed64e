/*
 * Event carrying pasted text for a link post, read back through getText.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

public class PostLinkPasteEvent {
    private String text;

    public PostLinkPasteEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
