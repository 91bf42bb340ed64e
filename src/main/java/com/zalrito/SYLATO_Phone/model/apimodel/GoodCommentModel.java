/*
 * Represents one comment with its like count, id, text, author and time, mapped from the JSON keys
 * like_num, pk, text, author and addtime through the @SerializedName fields at the end. Parcelling
 * writes the superclass state, the like count, id, text, the author as a nested Parcelable, and
 * the time. The protected constructor reads them back in the same order. getLikeInt turns the
 * stored like-count string into a non-negative number for display or arithmetic.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * App内部数据模型
 * GoodCommentModel 文章评论点赞模型
 */
public class GoodCommentModel extends BasicProObject {
    @Override
    public Type getGsonType() {
        return new TypeToken<GoodCommentModel>() {
        }.getType();
    }

    public GoodCommentModel() {
    }

    public String getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(String mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String mComment) {
        this.mComment = mComment;
    }

    public String getPk() {
        return mPk;
    }

    public void setPk(String mPk) {
        this.mPk = mPk;
    }

    public SnsUserModel getUser() {
        return mUser;
    }

    public void setUser(SnsUserModel mUser) {
        this.mUser = mUser;
    }

    public String getCommentTime() {
        return mCommentTime;
    }

    public void setCommentTime(String mCommentTime) {
        this.mCommentTime = mCommentTime;
    }

    /**
     * "12" gives 12 and "-3" gives 0. Null or "abc" makes parseInt throw, which is caught and also
     * gives 0, so callers never see a negative or an exception.
     */
    public int getLikeInt(){
        try{
            int l = Integer.parseInt(mLikeCount);
            if(l >= 0){
                return l;
            }
            return 0;
        }catch (Exception e){
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLikeCount);
        dest.writeString(mPk);
        dest.writeString(mComment);
        // The author is written as a nested Parcelable with the same flags, and it is read back at
        // the constructor with SnsUserModel's class loader.
        dest.writeParcelable(mUser, flags);
        dest.writeString(mCommentTime);
    }

    public static final Parcelable.Creator<GoodCommentModel> CREATOR = new Parcelable.Creator<GoodCommentModel>() {
        @Override
        public GoodCommentModel createFromParcel(Parcel source) {
            return new GoodCommentModel(source);
        }

        @Override
        public GoodCommentModel[] newArray(int size) {
            return new GoodCommentModel[size];
        }
    };

    /**
     * The read order must match writeToParcel exactly, or the string fields silently swap values.
     */
    protected GoodCommentModel(Parcel in) {
        super(in);
        mLikeCount = in.readString();
        mPk = in.readString();
        mComment = in.readString();
        mUser = in.readParcelable(SnsUserModel.class.getClassLoader());
        mCommentTime = in.readString();
    }

    /**
     * The fields keep their m prefix in Java while the JSON uses the server's key names.
     */
    @SerializedName("like_num")
    private String mLikeCount;
    @SerializedName("pk")
    private String mPk;
    @SerializedName("text")
    private String mComment;
    @SerializedName("author")
    private SnsUserModel mUser;
    @SerializedName("addtime")
    private String mCommentTime;
}
