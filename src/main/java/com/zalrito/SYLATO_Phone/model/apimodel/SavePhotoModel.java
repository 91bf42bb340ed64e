/*
 * Carries a photo URL and a no-alert flag, which are filled either by Gson from "url" and
 * "no_alert" or by hand from an org.json object, and passes them on as a Parcelable.
 * isNoAlertConfirmDialog turns the string flag into a boolean.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Objects;

import org.json.JSONObject;

public class SavePhotoModel extends BasicProObject {

    @SerializedName("url")
    private String picUrl;

    @SerializedName("no_alert")
    private String noAlert;

    /**
     * A null object leaves both fields unchanged. Otherwise a missing key becomes an empty string
     * rather than null, so after this call picUrl and noAlert are never null.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.picUrl = jsonObject.optString("url", "");
        this.noAlert = jsonObject.optString("no_alert", "");
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SavePhotoModel>(){ }.getType();
    }

    /**
     * Both picUrl and noAlert go into the Parcel, so a copy read back keeps both values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.picUrl);
        dest.writeString(this.noAlert);
    }

    public SavePhotoModel() {

    }

    /**
     * Reads picUrl and then noAlert after the superclass part, matching the order writeToParcel
     * uses.
     */
    protected SavePhotoModel(Parcel in) {
        super(in);
        this.picUrl = in.readString();
        this.noAlert = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SavePhotoModel> CREATOR = new Parcelable.Creator<SavePhotoModel>() {
        @Override
        public SavePhotoModel createFromParcel(Parcel source) {
            return new SavePhotoModel(source);
        }

        @Override
        public SavePhotoModel[] newArray(int size) {
            return new SavePhotoModel[size];
        }
    };

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * True only for the exact string "Y"; null, empty, "y" and "N" all give false.
     */
    public boolean isNoAlertConfirmDialog(){
        return Objects.equals(this.noAlert, "Y");
    }
}
