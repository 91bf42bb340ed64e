/*
 * Pairs a comment key with a liked flag. Both are final and set once in the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

/**
 * 某一条评论被赞时
 */
public class CommentLikeEvent {
    public final String commentPk;
    public final boolean liked;

    public CommentLikeEvent(String commentPk, boolean liked) {
        this.commentPk = commentPk;
        this.liked = liked;
    }
}
