/*
 * Holds the data for a reply to a post and moves it to and from a Bundle. build adds the share
 * URL, the discussion, post, comment and child comment ids, the user id, the reply text and the
 * media ids to the base Bundle, and parse reads them back under the same keys. Only content and
 * mediaIds have setters, so the other values reach an instance only through parse.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.os.Bundle;

public class PostReplyBuilder extends ShareParamsBase {
    private String postShareUrl;
    private String discussionId;
    private String postId;
    private String commentId;
    private String childCommentId;
    private String uid;
    private String content;
    private String mediaIds;

    public PostReplyBuilder(){
        super(BuilderType.isPostReplyBuilder);
    }

    @Override
    public void parse(Bundle bundle) {
        // The base call restores the type tag first; Bundle.getString returns null for an absent
        // key, so each missing value leaves its field null.
        super.parse(bundle);
        this.postShareUrl = bundle.getString("post_share_url_key");
        this.discussionId = bundle.getString("discussion_id");
        this.postId = bundle.getString("post_id");
        this.commentId = bundle.getString("comment_id");
        this.childCommentId = bundle.getString("child_comment_id");
        this.uid = bundle.getString("_uid");
        this.content = bundle.getString("content");
        this.mediaIds = bundle.getString("media_ids");
    }

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        bundle.putString("post_share_url_key", this.postShareUrl);
        bundle.putString("discussion_id", this.discussionId);
        bundle.putString("post_id", this.postId);
        bundle.putString("comment_id", this.commentId);
        bundle.putString("child_comment_id", this.childCommentId);
        // The user id is stored under "_uid", with a leading underscore, so anything that reads
        // this Bundle must use that exact key.
        bundle.putString("_uid", this.uid);
        bundle.putString("content", this.content);
        bundle.putString("media_ids", this.mediaIds);
        return bundle;
    }

    public final String getDiscussionId() {
        return this.discussionId;
    }

    public final String getPostId() {
        return this.postId;
    }

    public final String getCommentId() {
        return this.commentId;
    }

    public final String getChildCommentId() {
        return this.childCommentId;
    }

    public final String getUid() {
        return this.uid;
    }

    public final String getContent() {
        return this.content;
    }

    public final PostReplyBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public final String getMediaIds() {
        return this.mediaIds;
    }

    public final PostReplyBuilder setMediaIds(String mediaIds) {
        this.mediaIds = mediaIds;
        return this;
    }



}
