/*
 * Carries the ids of a comment to delete inside a post. The setters fill the discussion, post,
 * comment and child comment ids. build writes them, with the base class's type tag, into a Bundle,
 * and parse reads them back under the same "key_" keys.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.os.Bundle;

public class PostDeleteCommentBuilder extends ShareParamsBase {
    private String discussionId;
    private String postId;
    private String commentId;
    private String childCommentId;

    public PostDeleteCommentBuilder(){
        // Tags every instance with isPostDeleteCommentBuilder, so getType on a parsed Bundle
        // reports this builder.
        super(BuilderType.isPostDeleteCommentBuilder);
    }

    @Override
    public void parse(Bundle bundle) {
        // The base call runs first and restores the type tag; a key missing from the Bundle leaves
        // its field null.
        super.parse(bundle);
        this.discussionId = bundle.getString("key_discussion_id");
        this.postId = bundle.getString("key_post_id");
        this.commentId = bundle.getString("key_comment_id");
        this.childCommentId = bundle.getString("key_child_comment_id");
    }

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        // These keys use a "key_" prefix, unlike the post reply and report builders, so a Bundle
        // from one of those does not fill these fields.
        bundle.putString("key_discussion_id", this.discussionId);
        bundle.putString("key_post_id", this.postId);
        bundle.putString("key_comment_id", this.commentId);
        bundle.putString("key_child_comment_id", this.childCommentId);
        return bundle;
    }

    public final String getDiscussionId() {
        return this.discussionId;
    }

    public final PostDeleteCommentBuilder setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
        return this;
    }

    public final String getPostId() {
        return this.postId;
    }

    public final PostDeleteCommentBuilder setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    public final String getCommentId() {
        return this.commentId;
    }

    public final PostDeleteCommentBuilder setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public final String getChildCommentId() {
        return this.childCommentId;
    }

    public final PostDeleteCommentBuilder setChildCommentId(String childCommentId) {
        this.childCommentId = childCommentId;
        return this;
    }


}
