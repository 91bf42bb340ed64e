/*
 * Collects the identifiers and text for a comment or reply on a post, then flattens them into an
 * Android Bundle through toBundle. Each setter returns the same instance so calls can be chained,
 * and toBundle copies every field under a fixed string key, null fields included.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.os.Bundle;

/**
 * @brief 帖子评论的传参
 */
public class PostCommentParams {

    protected String discussionId;
    protected String postId;
    protected String commentId;
    protected String childCommentId;
    protected String content;
    protected String replyAuthorName;
    protected String restoredReplyContent;
    String uid;

    /**
     * Builds a fresh Bundle on each call, so later setter calls do not change a Bundle that was
     * already returned. Any field never set is written as a null string under its key rather than
     * left out.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("discussion_id", this.discussionId);
        bundle.putString("post_id", this.postId);
        bundle.putString("comment_id", this.commentId);
        bundle.putString("child_comment_id", this.childCommentId);
        // The uid goes under "_uid" with a leading underscore, unlike the other keys, so whoever
        // reads the Bundle must use that exact key.
        bundle.putString("_uid", this.uid);
        bundle.putString("content", this.content);
        bundle.putString("replyAuthorName", this.replyAuthorName);
        bundle.putString("restoredReplyContent", this.restoredReplyContent);
        return bundle;
    }

    public final PostCommentParams setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
        return this;
    }

    public final PostCommentParams setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    public final PostCommentParams setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public final PostCommentParams setChildCommentId(String childCommentId) {
        this.childCommentId = childCommentId;
        return this;
    }

    public final PostCommentParams setReplyAuthorName(String replyAuthorName) {
        this.replyAuthorName = replyAuthorName;
        return this;
    }

    public final PostCommentParams setRestoredReplyContent(String restoredReplyContent) {
        this.restoredReplyContent = restoredReplyContent;
        return this;
    }

    public final PostCommentParams setUid(String uid){
        this.uid = uid;
        return this;
    }
}
