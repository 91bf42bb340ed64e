/*
 * Gson target for a page command's client_params. One flat object holds the fields of several
 * commands, grouped as comment, statistics, video info, multimedia and direct share, and each
 * command reads only its group. With no setters, values arrive only through deserialization. A key
 * missing from the JSON leaves its string or author field null and its int 0.
 */
package com.zalrito.SYLATO_Phone.webkit;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

/**
 * The client_params of a page command; each command reads its own fields.
 */
public class ZkCmdClientParam {
    // comment
    @SerializedName("comment_pk")
    private String commentPk;
    @SerializedName("content_pk")
    private String contentPk;
    @SerializedName("send_comment_url")
    private String sendCommentUrl;
    @SerializedName("main_comment_pk")
    private String mainCommentPk;
    /**
     * A nested JSON object deserialized as an SnsUserModel.
     */
    @SerializedName("author")
    private SnsUserModel author;
    // statistics
    @SerializedName("page_stay_stat_url")
    private String pageStayStaUrl;
    // videoinfo
    @SerializedName("video_height")
    private int videoHeight;
    /**
     * A missing video_width or video_height stays 0.
     */
    @SerializedName("video_width")
    private int videoWidth;
    // multimedia
    @SerializedName("task_id")
    private String taskId;
    @SerializedName("upload_url")
    private String uploadUrl;
    @SerializedName("upload_success_url")
    private String uploadSuccessUrl;
    /**
     * 0 when the key is absent.
     */
    @SerializedName("max_selected_num")
    private int maxSelectedNum;
    // directlyShare
    @SerializedName("share_pic_url")
    private String sharePicUrl;

    public String getCommentPk() {
        return commentPk;
    }

    public String getContentPk() {
        return contentPk;
    }

    public String getSendCommentUrl() {
        return sendCommentUrl;
    }

    public String getMainCommentPk() {
        return mainCommentPk;
    }

    public SnsUserModel getAuthor() {
        return author;
    }

    /**
     * Returns the value of the JSON key page_stay_stat_url, even though the field and getter are
     * spelled differently; the annotation is what binds them.
     */
    public String getPageStayStaUrl() {
        return pageStayStaUrl;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getUploadSuccessUrl() {
        return uploadSuccessUrl;
    }

    public int getMaxSelectedNum() {
        return maxSelectedNum;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }
}
