/*
 * Carries what the server returns when a video upload is requested or submitted: an id, a key and
 * token for the upload, the video address and an uploaded flag. Gson fills the five strings from
 * the annotated keys. The Parcel holds them after the superclass data in the order id, key, token,
 * url, uploaded.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 视频上传申请/提交的结果：视频 id、上传 key 与 token、视频地址；is_uploaded 为 Y 时文件已在服务器上
 */
public class AppUpVideoResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;

    @SerializedName("key")
    private String key;

    @SerializedName("token")
    private String token;

    @SerializedName("url")
    private String url;

    @SerializedName("is_uploaded")
    private String uploaded;

    public AppUpVideoResult() {
        super();
    }

    private AppUpVideoResult(Parcel in) {
        super(in);
        // Each read here pairs with the write at the same position in writeToParcel. All five are
        // strings, so a misordering would go unnoticed.
        id = in.readString();
        key = in.readString();
        token = in.readString();
        url = in.readString();
        uploaded = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppUpVideoResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(key);
        dest.writeString(token);
        dest.writeString(url);
        dest.writeString(uploaded);
    }

    public static final Parcelable.Creator<AppUpVideoResult> CREATOR = new Parcelable.Creator<AppUpVideoResult>() {
        public AppUpVideoResult createFromParcel(Parcel in) {
            return new AppUpVideoResult(in);
        }

        public AppUpVideoResult[] newArray(int size) {
            return new AppUpVideoResult[size];
        }
    };

    public boolean hasBeenUploaded() {
        // Exact, case-sensitive match on "Y"; a missing flag (null) or any other text means false.
        return "Y".equals(uploaded);
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }
}
