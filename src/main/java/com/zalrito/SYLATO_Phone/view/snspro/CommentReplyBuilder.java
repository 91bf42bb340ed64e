/*
 * Holds the ids and text for a reply to a comment and carries them through a Bundle. build writes
 * each field under a fixed key on top of the base bundle, and parse reads the same keys back, so
 * the key strings must match in both methods. buildCommentIntent makes a local
 * ArticleWriterProModel for the new comment from the stored user info. It nests the replied-to
 * comment inside that model and packs the model and the bundle into an Intent.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

//回复某条评论
public class CommentReplyBuilder extends ShareParamsBase {

    private String feedUid;
    private String feedId;
    private String replyCommentId;//评论的comment_id
    protected String childCommentId;//此字段为评论id
    private String uid;
    private String content;
    private String replyAuthorName;
    private String restoredReplyContent;
    /**
     * The comment being replied to; buildCommentIntent attaches it to the new comment and clears
     * its own nested reply.
     */
    private ArticleWriterProModel writerModel;

    public CommentReplyBuilder() {
        super(BuilderType.isSnsReplyBuilder);
    }

    @Override
    public void parse(Bundle param) {
        this.feedUid = param.getString("feed_uid");
        this.feedId = param.getString("feed_id");
        this.replyCommentId = param.getString("reply_comment_id");
        this.childCommentId = param.getString("child_comment_id");
        this.uid = param.getString("_uid");
        this.content = param.getString("content");
        this.replyAuthorName = param.getString("replyAuthorName");
        this.restoredReplyContent = param.getString("restoredReplyContent");
        this.writerModel = param.getParcelable("articlewritepromodel");
    }

    @Override
    public Bundle build() {
        // The base class fills the bundle first, so its keys sit alongside the ones added here.
        Bundle param = super.build();
        param.putString("feed_uid", this.feedUid);
        param.putString("feed_id", this.feedId);
        param.putString("reply_comment_id", this.replyCommentId);
        param.putString("child_comment_id", this.childCommentId);
        param.putString("_uid", this.uid);
        param.putString("content", this.content);
        param.putString("replyAuthorName", this.replyAuthorName);
        param.putString("restoredReplyContent", this.restoredReplyContent);
        param.putParcelable("articlewritepromodel", this.writerModel);
        return param;
    }

    /**
     * Returns an empty string when there is no context. Otherwise it starts from the default
     * comment tip and switches to the say-more text only when hasAuthorName() returns true and
     * shouldBeMore is set.
     */
    public String getReplyHint(boolean shouldBeMore, Context context) {
        if (context == null) return "";
        String tip = context.getString(R.string.comment_tip);
        boolean hasAuthor = hasAuthorName();
        if (hasAuthor && shouldBeMore) {
            tip = context.getString(R.string.article_comment_saymore);
        }
        return tip;
    }

    /**
     * Returns true when replyAuthorName is null or empty.
     */
    boolean hasAuthorName() {
        return this.replyAuthorName == null || TextUtils.isEmpty(this.replyAuthorName);
    }

    public final String getFeedUid() {
        return feedUid;
    }

    public final CommentReplyBuilder setFeedUid(String feedUid) {
        this.feedUid = feedUid;
        return this;
    }

    public final String getFeedId() {
        return feedId;
    }

    public final CommentReplyBuilder setFeedId(String feedId) {
        this.feedId = feedId;
        return this;
    }

    public final String getReplyCommentId() {
        return replyCommentId;
    }

    public final CommentReplyBuilder setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
        return this;
    }

    public final String getContent() {
        return content;
    }

    public final CommentReplyBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public final String getReplyAuthorName() {
        return replyAuthorName;
    }

    public final CommentReplyBuilder setReplyAuthorName(String replyAuthorName) {
        this.replyAuthorName = replyAuthorName;
        return this;
    }

    public final CommentReplyBuilder setWriterModel(ArticleWriterProModel bundle) {
        this.writerModel = bundle;
        return this;
    }

    /**
     * Builds the result Intent for a posted comment. pk and content become the new model's id and
     * text, the author comes from the stored user info, and the publish time is the fixed "now"
     * string. A null context returns an empty Intent.
     */
    public Intent buildCommentIntent(String pk, String content, Context context) {
        Intent intent = new Intent();
        String author = null;
        String authorIcon = null;
        String authorPk = null;
        if (context == null) return intent;
        SylatoInfoModel sylatoInfo = SnsUserStore.readSylatoInfo(context);
        if (sylatoInfo != null) {
            author = sylatoInfo.getUsername();
            authorIcon = sylatoInfo.getIcon();
            authorPk = sylatoInfo.getUid();
        }
        // When there is no stored user or no username, a placeholder current-user name is used,
        // while the icon and uid stay null or keep their stored values.
        if (TextUtils.isEmpty(author)) {
            author = context.getString(R.string.comment_curuser_name);
        }

        ArticleWriterProModel entity = new ArticleWriterProModel();
        if (this.writerModel != null) {
            //被回复的评论挂到新评论上，并清除其自身的回复
            entity.setReplyComment(this.writerModel);
            // Clearing the nested reply keeps the chain one level deep, so the new comment shows
            // only its direct parent. build() runs after this, so the bundled model also lacks its
            // nested reply.
            this.writerModel.setReplyComment(null);
        }
        entity.setContent(content);
        entity.setAutherName(author);
        entity.setAutherIcon(authorIcon);
        entity.setAutherPk(authorPk);
        entity.setPublishTimeDescri(context.getString(R.string.comment_now_time));
        entity.setPk(pk);
        // The cast picks the Parcelable overload of putExtra. The new model travels under this
        // key, and the reply fields follow from build().
        intent.putExtra("comment_model_args_key", (Parcelable) entity);
        intent.putExtras(build());
        return intent;
    }
}
