/*
 * Describes a full-screen video: its type, URL, a transition type and a click statistics URL. Gson
 * fills it through the key annotations, and fillWithJSONObject fills it from an org.json object
 * that uses the same keys. CREATOR and writeToParcel move it between components.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class FullScreenVideoModel extends BasicProObject {

    @SerializedName("tran_type")
    private String transitionType;

    @SerializedName("video_type")
    private String videoType;

    @SerializedName("video_url")
    private String videoUrl;

    @SerializedName("stat_click_url")
    private String statClickUrl;

    public FullScreenVideoModel() {
    }

    /**
     * A null object leaves every field untouched; otherwise all four fields are overwritten.
     * optString without a fallback gives "" for a missing key, so a field Gson would leave null
     * ends up empty here.
     */
    public void fillWithJSONObject(@Nullable JSONObject jsonObject){
        if (jsonObject == null) return;

        transitionType = jsonObject.optString("tran_type");
        videoType = jsonObject.optString("video_type");
        videoUrl = jsonObject.optString("video_url");
        statClickUrl = jsonObject.optString("stat_click_url");
    }

    public void setTransitionType(String transitionType) {
        this.transitionType = transitionType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setVideoUrl(String videoUrl){
        this.videoUrl = videoUrl;
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    public void setStatClickUrl(String statClickUrl) {
        this.statClickUrl = statClickUrl;
    }

    public String getTransitionType() {
        return transitionType;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FullScreenVideoModel>() {
        }.getType();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<FullScreenVideoModel> CREATOR = new Creator<FullScreenVideoModel>() {
        @Override
        public FullScreenVideoModel createFromParcel(Parcel parcel) {
            return new FullScreenVideoModel(parcel);
        }

        @Override
        public FullScreenVideoModel[] newArray(int size) {
            return new FullScreenVideoModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Base data first, then these four strings in the order the Parcel constructor reads them;
        // the two must stay in step.
        parcel.writeString(transitionType);
        parcel.writeString(videoType);
        parcel.writeString(videoUrl);
        parcel.writeString(statClickUrl);

    }

    protected FullScreenVideoModel(Parcel parcel){
        super(parcel);
        transitionType = parcel.readString();
        videoType = parcel.readString();
        videoUrl = parcel.readString();
        statClickUrl = parcel.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }
}
