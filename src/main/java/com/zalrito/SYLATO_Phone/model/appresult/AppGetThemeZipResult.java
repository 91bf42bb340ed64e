/*
 * Extends the common result with a single download address, filled by Gson from the url key and
 * carried across Android Parcels after the superclass data.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 主题皮肤包的接口结果（状态、消息和下载地址）
 */
public class AppGetThemeZipResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    /**
     * The skin package's download address, with its access token.
     */
    @SerializedName("url")
    private String url;

    public AppGetThemeZipResult() {
        super();
    }

    private AppGetThemeZipResult(Parcel in) {
        super(in);
        // Read after the superclass fields, matching writeToParcel, which writes url last.
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetThemeZipResult>() {
        }.getType();
    }

    public static final Parcelable.Creator<AppGetThemeZipResult> CREATOR = new Parcelable.Creator<AppGetThemeZipResult>() {
        public AppGetThemeZipResult createFromParcel(Parcel in) {
            return new AppGetThemeZipResult(in);
        }

        public AppGetThemeZipResult[] newArray(int size) {
            return new AppGetThemeZipResult[size];
        }
    };
}
