/*
 * Holds one playback checkpoint parsed from JSON by Gson through the annotated keys, and copies it
 * across Android Parcels. The private Parcel constructor reads exactly the values writeToParcel
 * writes, in the same order after the superclass part, so the two must change together. Both
 * values stay strings, and nothing here converts time to a number.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 视频播放统计点：播放到 time 秒时请求 stat_read_url
 */
public class VideoStatModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("time")
    private String time;

    @SerializedName("stat_read_url")
    private String statReadUrl;

    public VideoStatModel() {
        super();
    }

    private VideoStatModel(Parcel in) {
        super(in);
        // Reads follow the write order in writeToParcel: superclass data first, then time, then
        // statReadUrl.
        time = in.readString();
        statReadUrl = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<VideoStatModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(time);
        dest.writeString(statReadUrl);
    }

    public static final Parcelable.Creator<VideoStatModel> CREATOR = new Parcelable.Creator<VideoStatModel>() {
        public VideoStatModel createFromParcel(Parcel in) {
            return new VideoStatModel(in);
        }

        public VideoStatModel[] newArray(int size) {
            return new VideoStatModel[size];
        }
    };

    public String getTime() {
        return time;
    }

    public String getStatReadUrl() {
        return statReadUrl;
    }
}
