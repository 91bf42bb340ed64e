/*
 * Stores a user's verification or badge entry as a type code, a description and an icon address.
 * Gson reads it, and it is carried as a Parcelable. content and pic have setters, while type stays
 * as parsed or unparcelled.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 用户认证或勋章：类型（2 为大V认证）、说明和图标
 */
public class UserVerifyModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as the raw string; nothing in this class interprets its value.
     */
    @SerializedName("type")
    private String type;

    /** 认证说明 */
    @SerializedName("content")
    private String content;

    /** 认证图标 */
    @SerializedName("pic")
    private String pic;

    public UserVerifyModel() {
        super();
    }

    /**
     * Reads type, content and pic after the parent's fields, the same order writeToParcel uses.
     */
    private UserVerifyModel(Parcel in) {
        super(in);
        type = in.readString();
        content = in.readString();
        pic = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<UserVerifyModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(pic);
    }

    public static final Parcelable.Creator<UserVerifyModel> CREATOR = new Parcelable.Creator<UserVerifyModel>() {
        public UserVerifyModel createFromParcel(Parcel in) {
            return new UserVerifyModel(in);
        }

        public UserVerifyModel[] newArray(int size) {
            return new UserVerifyModel[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    /**
     * Replaces the parsed description in memory; a later parcel write carries the new text.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
