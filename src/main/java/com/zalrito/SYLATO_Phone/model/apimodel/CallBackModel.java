/*
 * Wraps the single url an ad callback requests; Gson fills it from the url key and it travels
 * between components as a Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 广告回调：点击后请求的地址
 */
public class CallBackModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("url")
    private String url;

    public CallBackModel() {
        super();
    }

    /**
     * The parcel holds the base data first and url last, so this constructor and writeToParcel
     * must stay in step; CREATOR is how Android reaches this constructor when unparceling.
     */
    private CallBackModel(Parcel in) {
        super(in);
        url = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CallBackModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<CallBackModel> CREATOR = new Parcelable.Creator<CallBackModel>() {
        public CallBackModel createFromParcel(Parcel in) {
            return new CallBackModel(in);
        }

        public CallBackModel[] newArray(int size) {
            return new CallBackModel[size];
        }
    };

    public String getUrl() {
        return url;
    }
}
