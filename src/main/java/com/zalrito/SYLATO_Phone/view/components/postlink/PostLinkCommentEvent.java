/*
 * Event carrying a comment string for a link post, read back through getComment.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

public class PostLinkCommentEvent {
    private String comment;

    public PostLinkCommentEvent(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }
}
