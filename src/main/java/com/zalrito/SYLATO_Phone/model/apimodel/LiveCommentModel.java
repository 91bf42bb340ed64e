/*
 * Represents one comment in a live chat: its text, type, time, floor, author, id, tags, pictures,
 * display colors and a list of replies of the same type. Gson fills it from the server keys named
 * in the annotations, and the type helpers classify a comment as user chat, system notice or
 * host-or-guest message. As a Parcelable it writes the parent's fields and then eleven values in a
 * fixed order that the parcel constructor reads back. The reply list nests full LiveCommentModel
 * objects, so replies carry their own replies recursively.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 直播评论模型
 */
public class LiveCommentModel extends BasicProObject {
    protected String comment;//评论内容
    @SerializedName("comment_type")
    protected String commentType;//评论类型,user(用户聊天),inform(系统消息),其余为主持人或嘉宾消息
    private String time;//评论时间
    private String floor;//评论楼层
    private SnsUserModel author;//评论作者
    @SerializedName("comment_id")
    private String commentId;//评论id
    @SerializedName("tags")
    private ArrayList<GroupPostTagModel> tags;//标签
    @SerializedName("comment_pics")
    private ArrayList<ArticleMediaModel> comment_pics;//图片数组
    /**
     * Replies are stored as nested comments, and each can hold its own reply list, so a parcel or
     * JSON tree may go several levels deep.
     */
    @SerializedName("for")
    private ArrayList<LiveCommentModel> commentFor;//楼中楼数组

    @SerializedName("comment_text_color")
    private String commentTextColor;//评论文字颜色

    @SerializedName("comment_bg_color")
    private String commentBgColor;//评论框背景色

    public LiveCommentModel() {
    }


    @Override
    public Type getGsonType() {
        return new TypeToken<LiveCommentModel>() {
        }.getType();
    }

    /**
     * The type checks ignore case. A type other than user, inform, sylato or guest, null included,
     * matches none of the three.
     */
    public boolean isUserComment() {
        return "user".equalsIgnoreCase(commentType);
    }

    public boolean isSystemInfo() {
        return "inform".equalsIgnoreCase(commentType);
    }

    public boolean isHostComment() {
        // Either of the two host types matches, ignoring case; for example "Guest" gives true
        // while "user" gives false.
        return "sylato".equalsIgnoreCase(commentType) || "guest".equalsIgnoreCase(commentType);
    }

    public String getComment() {
        // Never returns null: a missing comment comes back as an empty string, while the other
        // getters return their fields unchanged.
        return comment == null ? "" : comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public ArrayList<ArticleMediaModel> getComment_pics() {
        return comment_pics;
    }

    public void setComment_pics(ArrayList<ArticleMediaModel> comment_pics) {
        this.comment_pics = comment_pics;
    }

    public ArrayList<GroupPostTagModel> getTags() {
        return tags;
    }

    public void setTags(ArrayList<GroupPostTagModel> tags) {
        this.tags = tags;
    }

    public SnsUserModel getAuthor() {
        return author;
    }

    public void setAuthor(SnsUserModel author) {
        this.author = author;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<LiveCommentModel> getCommentFor() {
        return commentFor;
    }

    public String getCommentTextColor() {
        return commentTextColor;
    }

    public String getCommentBgColor() {
        return commentBgColor;
    }

    public void setCommentFor(ArrayList<LiveCommentModel> commentFor) {
        this.commentFor = commentFor;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.comment);
        dest.writeString(this.commentType);
        dest.writeString(this.commentId);
        // writeTypedList records a null list as a null marker, so createTypedArrayList on the
        // reading side returns null rather than an empty list.
        dest.writeTypedList(comment_pics);
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.time);
        dest.writeString(this.floor);
        dest.writeTypedList(this.tags);
        dest.writeTypedList(this.commentFor);
        dest.writeString(this.commentTextColor);
        dest.writeString(this.commentBgColor);
    }

    protected LiveCommentModel(Parcel in) {
        super(in);
        this.comment = in.readString();
        this.commentType = in.readString();
        this.commentId = in.readString();
        // Reads follow the write order exactly: id, pictures, author, time, floor, tags, replies,
        // then the two colors. A new field must go at the same position in both methods.
        this.comment_pics = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        this.author = in.readParcelable(SnsUserModel.class.getClassLoader());
        this.time = in.readString();
        this.floor = in.readString();
        this.tags = in.createTypedArrayList(GroupPostTagModel.CREATOR);
        // Uses this class's own CREATOR, so each reply is rebuilt through this same constructor,
        // recursion included.
        this.commentFor = in.createTypedArrayList(CREATOR);
        this.commentTextColor = in.readString();
        this.commentBgColor = in.readString();
    }

    /**
     * Lets Parcel and typed-list reads build LiveCommentModel instances, including the nested
     * replies read above.
     */
    public static final Parcelable.Creator<LiveCommentModel> CREATOR = new Parcelable.Creator<LiveCommentModel>() {
        @Override
        public LiveCommentModel createFromParcel(Parcel source) {
            return new LiveCommentModel(source);
        }

        @Override
        public LiveCommentModel[] newArray(int size) {
            return new LiveCommentModel[size];
        }
    };
}
