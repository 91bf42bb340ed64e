/*
 * Holds background styling for a tab: an image path, a colour string and a position string, mapped
 * by Gson from bg_path, bg_color and bg_position. All three stay as raw strings; nothing here
 * parses the colour or the position. The model round-trips through a Parcel as three strings after
 * the parent's data, and CREATOR routes parcels to the matching constructor.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TabThemeModel extends BasicProObject {

    @SerializedName("bg_path")
    private String mBgPath;

    @SerializedName("bg_color")
    private String mBgColor;
    @SerializedName("bg_position")
    private String mBgPosition;


    public TabThemeModel() {

    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken captures this class as a Type for Gson.
        return new TypeToken<TabThemeModel>() {
        }.getType();
    }

    public String getBgPath() {
        return mBgPath;
    }

    public void setBgPath(String mBgPath) {
        this.mBgPath = mBgPath;
    }

    public String getBgColor() {
        return mBgColor;
    }

    public void setBgColor(String mBgColor) {
        this.mBgColor = mBgColor;
    }

    public String getBgPosition() {
        return mBgPosition;
    }

    public void setBgPosition(String mBgPosition) {
        this.mBgPosition = mBgPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order path, colour, position must match the constructor's reads exactly, or the
        // values land in the wrong fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mBgPath);
        dest.writeString(this.mBgColor);
        dest.writeString(this.mBgPosition);
    }

    protected TabThemeModel(Parcel in) {
        super(in);
        this.mBgPath = in.readString();
        this.mBgColor = in.readString();
        this.mBgPosition = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TabThemeModel> CREATOR = new Parcelable.Creator<TabThemeModel>() {
        @Override
        public TabThemeModel createFromParcel(Parcel source) {
            return new TabThemeModel(source);
        }

        @Override
        public TabThemeModel[] newArray(int size) {
            return new TabThemeModel[size];
        }
    };
}
