/*
 * Describes a deleted comment: the comment model plus its post id and comment id. All three are
 * public final fields fixed at construction.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsCommentModel;

public class SnsDeleteCommentEvent {
    public final SnsCommentModel comment;
    public final String postId;
    public final String commentId;

    public SnsDeleteCommentEvent(SnsCommentModel comment, String postId, String commentId) {
        this.comment = comment;
        this.postId = postId;
        this.commentId = commentId;
    }
}
