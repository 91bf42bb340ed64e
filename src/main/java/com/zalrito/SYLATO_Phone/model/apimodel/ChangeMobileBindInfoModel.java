/*
 * Holds four display strings read by Gson: a title, content text, confirm-button text and
 * cancel-button text. The same four are carried through a Parcel in a fixed order after the
 * superclass data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ChangeMobileBindInfoModel extends BasicProObject {

    @SerializedName("title")
    private String mTitle;
    @SerializedName("content")
    private String mContent;
    /**
     * mSureContent holds the "button_confirm_text" value; its getter and setter use the
     * SureContent name.
     */
    @SerializedName("button_confirm_text")
    private String mSureContent;
    @SerializedName("button_cancel_text")
    private String mCancelContent;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getSureContent() {
        return mSureContent;
    }

    public void setSureContent(String sureContent) {
        this.mSureContent = sureContent;
    }

    public String getCancelContent() {
        return mCancelContent;
    }

    public void setCancelContent(String cancelContent) {
        this.mCancelContent = cancelContent;
    }

    /**
     * Gives Gson the concrete ChannelDefaultModel-style type token for this class,
     * ChangeMobileBindInfoModel, via an anonymous TypeToken subclass.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ChangeMobileBindInfoModel>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in title, content, confirm, cancel order. Because all are
        // Strings, a mismatch with the read order would not fail; the values would simply land in
        // the wrong fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTitle);
        dest.writeString(this.mContent);
        dest.writeString(this.mSureContent);
        dest.writeString(this.mCancelContent);
    }

    /**
     * Reads the superclass data first, then the four strings in write order; this constructor is
     * reached through CREATOR.
     */
    protected ChangeMobileBindInfoModel(Parcel in) {
        super(in);
        this.mTitle = in.readString();
        this.mContent = in.readString();
        this.mSureContent = in.readString();
        this.mCancelContent = in.readString();
    }

    /**
     * Android finds this by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ChangeMobileBindInfoModel> CREATOR = new Creator<ChangeMobileBindInfoModel>() {
        @Override
        public ChangeMobileBindInfoModel createFromParcel(Parcel source) {
            return new ChangeMobileBindInfoModel(source);
        }

        @Override
        public ChangeMobileBindInfoModel[] newArray(int size) {
            return new ChangeMobileBindInfoModel[size];
        }
    };
}
