/*
 * Describes a toast message from the API: a type string that isSuccess, isError and isWarning
 * test, the message text, and a callback string that isClose checks for "close". The fields are
 * parcelled after the parent's data, and the private Parcel constructor, reached through CREATOR,
 * reads them back in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ToastInfoModel extends BasicProObject {

    @SerializedName("type")
    private String mType;


    @SerializedName("message")
    private String mMessage;

    @SerializedName("callback")
    private String mCallback;

    @Override
    public Type getGsonType() {
        return new TypeToken<ToastInfoModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mType);
        dest.writeString(mMessage);
        dest.writeString(mCallback);
    }

    public ToastInfoModel() {
        super();
    }

    /**
     * Private, so rebuilding from a Parcel always goes through CREATOR.
     */
    private ToastInfoModel(Parcel in) {
        super(in);
        mType = in.readString();
        mMessage = in.readString();
        mCallback = in.readString();
    }

    public static final Parcelable.Creator<ToastInfoModel> CREATOR = new Parcelable.Creator<ToastInfoModel>() {
        public ToastInfoModel createFromParcel(Parcel in) {
            return new ToastInfoModel(in);
        }
        public ToastInfoModel[] newArray(int size) {
            return new ToastInfoModel[size];
        }
    };

    /**
     * These checks match exact lowercase literals, so a null value or different casing gives
     * false.
     */
    public boolean isClose() {
        return "close".equals(mCallback);
    }

    public boolean isSuccess() {
        return "success".equals(mType);
    }

    public boolean isError() {
        return "error".equals(mType);
    }

    public boolean isWarning() {
        return "warning".equals(mType);
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getCallback() {
        return mCallback;
    }

    public void setCallback(String callback) {
        mCallback = callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
