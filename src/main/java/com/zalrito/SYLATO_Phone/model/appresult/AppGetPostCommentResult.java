/*
 * Holds a comment_info model and a reply_detail_url string mapped by Gson, and moves them through
 * a Parcel after the base-class fields. writeToParcel and the protected Parcel constructor must
 * keep the same order: the comment model first, then the URL. Outside code rebuilds an instance
 * from a Parcel through the public CREATOR.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;

import java.lang.reflect.Type;

/**
 * 获取帖子 的评论列表 的返回结果
 */

public class AppGetPostCommentResult extends AppBasicProResult {

    private static final long serialVersionUID = -1433292205588604884L;

    @SerializedName("comment_info")
    private GroupPostCommentModel groupComment;

    @SerializedName("reply_detail_url")
    private String replyDetailUrl; // 跳转到回复板块的地址

    public AppGetPostCommentResult() {
    }

    protected AppGetPostCommentResult(Parcel in) {
        super(in);
        // readValue pairs with writeValue, whose type tag lets a null comment come back as null
        // and a Parcelable one be recreated with this class loader.
        groupComment = (GroupPostCommentModel) in.readValue(GroupPostCommentModel.class.getClassLoader());
        replyDetailUrl =in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue records the kind of value before its data, so the comment model or null can
        // both be written.
        dest.writeValue(groupComment);
        dest.writeString(replyDetailUrl);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetPostCommentResult>() {
        }.getType();
    }

    public static final Parcelable.Creator<AppGetPostCommentResult> CREATOR = new Parcelable.Creator<AppGetPostCommentResult>() {
        @Override
        public AppGetPostCommentResult createFromParcel(Parcel in) {
            return new AppGetPostCommentResult(in);
        }

        @Override
        public AppGetPostCommentResult[] newArray(int size) {
            return new AppGetPostCommentResult[size];
        }
    };

    public GroupPostCommentModel getGroupComment() {
        return groupComment;
    }

    public void setGroupComment(GroupPostCommentModel groupComment) {
        this.groupComment = groupComment;
    }

    /**
     * These accessors are final, so subclasses cannot change how the URL is read or set.
     */
    public final String getReplyDetailUrl() {
        return replyDetailUrl;
    }

    public final void setReplyDetailUrl(String replyDetailUrl) {
        this.replyDetailUrl = replyDetailUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
