/*
 * Wraps a single background image URL that Gson reads from img_url. There is no setter, so the
 * value arrives only through Gson or the Parcel constructor. It round-trips through a Parcel as
 * one string after the parent's data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class TabThemeBackgroundModel extends BasicProObject {

    @SerializedName("img_url")
    private String bgImgUrl;

    public String getBgImgUrl() {
        return bgImgUrl;
    }
    
    public TabThemeBackgroundModel() {

    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken captures this class as a Type for Gson.
        return new TypeToken<TabThemeBackgroundModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must mirror the single read in the Parcel constructor, which comes right after
        // super(in).
        dest.writeString(this.bgImgUrl);
    }

    protected TabThemeBackgroundModel(Parcel in) {
        super(in);
        this.bgImgUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TabThemeBackgroundModel> CREATOR = new Parcelable.Creator<TabThemeBackgroundModel>() {
        @Override
        public TabThemeBackgroundModel createFromParcel(Parcel source) {
            return new TabThemeBackgroundModel(source);
        }

        @Override
        public TabThemeBackgroundModel[] newArray(int size) {
            return new TabThemeBackgroundModel[size];
        }
    };
}
