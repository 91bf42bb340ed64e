/*
 * Holds the next-page address of a comment-detail list. Gson fills it through the next_url
 * mapping, and it moves between Android components as a Parcelable whose field order extends the
 * one written by BasicProObject.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 评论详情列表的分页信息
 */
public class SnsCommentInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("next_url")
    private String nextUrl;

    public SnsCommentInfoModel() {
        super();
    }

    /**
     * Reads the parent's fields first and then nextUrl, mirroring writeToParcel. Any change to one
     * order must be made to the other.
     */
    private SnsCommentInfoModel(Parcel in) {
        super(in);
        nextUrl = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsCommentInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(nextUrl);
    }

    public static final Parcelable.Creator<SnsCommentInfoModel> CREATOR = new Parcelable.Creator<SnsCommentInfoModel>() {
        public SnsCommentInfoModel createFromParcel(Parcel in) {
            return new SnsCommentInfoModel(in);
        }

        public SnsCommentInfoModel[] newArray(int size) {
            return new SnsCommentInfoModel[size];
        }
    };
}
