/*
 * Carries what a report on a post or on one of its comments needs. The discussion id, post id,
 * comment and child comment ids and the report page URL travel in a Bundle through build and
 * parse, tagged isPostReportBuilder by the base class.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.os.Bundle;

public class PostReportBuilder extends ShareParamsBase {
    private String discussionId;
    private String postId;
    private String reportPostUrl;
    private String commentId;
    private String childCommentId;

    public PostReportBuilder(){
        super(BuilderType.isPostReportBuilder);
    }


    @Override
    public void parse(Bundle bundle) {
        super.parse(bundle);
        // The four ids use the same keys as the post reply builder, so a reply Bundle parsed here
        // fills them too; the report URL uses the key "reportPostUrl".
        this.discussionId = bundle.getString("discussion_id");
        this.postId = bundle.getString("post_id");
        this.reportPostUrl = bundle.getString("reportPostUrl");
        this.commentId = bundle.getString("comment_id");
        this.childCommentId = bundle.getString("child_comment_id");
    }

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        bundle.putString("discussion_id", this.discussionId);
        bundle.putString("post_id", this.postId);
        // The report URL has no setter, so it is only filled by parse; otherwise build writes it
        // as null.
        bundle.putString("reportPostUrl", this.reportPostUrl);
        bundle.putString("comment_id", this.commentId);
        bundle.putString("child_comment_id", this.childCommentId);
        return bundle;
    }

    public final String getDiscussionId() {
        return this.discussionId;
    }

    public final PostReportBuilder setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
        return this;
    }

    public final String getPostId() {
        return this.postId;
    }

    public final PostReportBuilder setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    public String getCommentId() {
        return this.commentId;
    }

    public PostReportBuilder setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public String getChildCommentId() {
        return this.childCommentId;
    }

    public PostReportBuilder setChildCommentId(String childCommentId) {
        this.childCommentId = childCommentId;
        return this;
    }


}
