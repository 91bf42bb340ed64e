package com.zalrito.SYLATO_Phone.event;

import sns.SnsComment;

public class SnsDeleteCommentEvent {
    public final SnsComment comment;
    public final String postId;
    public final String commentId;

    /**
     * postId and commentId are passed in separately, not derived from comment.
     */
    public SnsDeleteCommentEvent(SnsComment comment, String postId, String commentId) {
        this.comment = comment;
        this.postId = postId;
        this.commentId = commentId;
    }
}
