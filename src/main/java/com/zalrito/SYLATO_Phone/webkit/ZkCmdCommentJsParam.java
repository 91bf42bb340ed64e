/*
 * Payload describing a comment just sent: its ids, what it replies to, the reply text and the
 * author. It is built with setters that each return the same instance, so calls chain. getGsonType
 * hands BasicProObject this class's own type, and fields are named in JSON by their snake_case
 * annotations.
 */
package com.zalrito.SYLATO_Phone.webkit;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.lang.reflect.Type;

/**
 * The comment command's answer to the page: the comment just sent, what it replies to and who
 * wrote it.
 */
public class ZkCmdCommentJsParam extends BasicProObject {
    @SerializedName("reply_comment_id")
    private String replyCommentId;
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("main_comment_id")
    private String mainCommentId;
    @SerializedName("reply_content")
    private String replyContent;
    /**
     * Held as a nested SnsUserModel under the key "user".
     */
    @SerializedName("user")
    private SnsUserModel userModel;

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures this concrete type at runtime; a new one is
        // built on each call.
        return new TypeToken<ZkCmdCommentJsParam>() {
        }.getType();
    }

    /**
     * Returns this, so a caller can write new
     * ZkCmdCommentJsParam().setCommentId(id).setUserModel(user).
     */
    public ZkCmdCommentJsParam setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
        return this;
    }

    public ZkCmdCommentJsParam setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public ZkCmdCommentJsParam setMainCommentId(String mainCommentId) {
        this.mainCommentId = mainCommentId;
        return this;
    }

    public ZkCmdCommentJsParam setReplyContent(String replyContent) {
        this.replyContent = replyContent;
        return this;
    }

    public ZkCmdCommentJsParam setUserModel(SnsUserModel userModel) {
        this.userModel = userModel;
        return this;
    }
}
