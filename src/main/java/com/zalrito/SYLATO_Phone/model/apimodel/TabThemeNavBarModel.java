/*
 * Holds two nav bar image URLs for a tab theme, a default one and a full-screen one, read by Gson
 * from default_img_url and full_screen_img_url. Only getters exist, so the values come from Gson
 * or from a Parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TabThemeNavBarModel extends BasicProObject {

    @SerializedName("default_img_url")
    private String defaultImgUrl;

    @SerializedName("full_screen_img_url")
    private String fullScreenImgUrl;

    public String getDefaultImgUrl() {
        return defaultImgUrl;
    }

    public String getFullScreenImgUrl() {
        return fullScreenImgUrl;
    }

    public TabThemeNavBarModel() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<TabThemeNavBarModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Default URL first, then full screen; the constructor reads them in this order after the
        // parent's data.
        dest.writeString(this.defaultImgUrl);
        dest.writeString(this.fullScreenImgUrl);
    }

    protected TabThemeNavBarModel(Parcel in) {
        super(in);
        this.defaultImgUrl = in.readString();
        this.fullScreenImgUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TabThemeNavBarModel> CREATOR = new Parcelable.Creator<TabThemeNavBarModel>() {
        @Override
        public TabThemeNavBarModel createFromParcel(Parcel source) {
            return new TabThemeNavBarModel(source);
        }

        @Override
        public TabThemeNavBarModel[] newArray(int size) {
            return new TabThemeNavBarModel[size];
        }
    };
}
