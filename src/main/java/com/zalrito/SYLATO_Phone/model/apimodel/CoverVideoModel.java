/*
 * Holds the settings for a cover video, its address plus two mute options kept as raw strings, and
 * exposes them through read-only getters. The class is final and has no setters, so the fields
 * change only through fillWithJSONObject, the Parcel constructor, or reflection-based parsing
 * using the annotated keys.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public final class CoverVideoModel extends BasicProObject {

    /**
     * 视频地址 url
     */
    private String url;
    /**
     * 自动播放时是否自动静音
     */
    @SerializedName("auto_mute")
    private String autoMute;
    /**
     * 视频是否显示声音控制按钮
     */
    @SerializedName("mute_button")
    private String muteButton;

    public void fillWithJSONObject(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Each missing key yields an empty string, so after a fill with a non-null object none of
        // the three fields is null.
        url = jsonObject.optString("url");
        autoMute = jsonObject.optString("auto_mute");
        muteButton = jsonObject.optString("mute_button");
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CoverVideoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base data in the order url, autoMute, muteButton, matching the Parcel
        // constructor. A null field is written and read back as null.
        dest.writeString(this.url);
        dest.writeString(this.autoMute);
        dest.writeString(this.muteButton);
    }

    public CoverVideoModel() {
    }

    protected CoverVideoModel(Parcel in) {
        super(in);
        this.url = in.readString();
        this.autoMute = in.readString();
        this.muteButton = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getAutoMute() {
        return autoMute;
    }

    public String getMuteButton() {
        return muteButton;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CoverVideoModel> CREATOR = new Parcelable.Creator<CoverVideoModel>() {
        @Override
        public CoverVideoModel createFromParcel(Parcel source) {
            return new CoverVideoModel(source);
        }

        @Override
        public CoverVideoModel[] newArray(int size) {
            return new CoverVideoModel[size];
        }
    };
}
