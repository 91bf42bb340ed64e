/*
 * Holds the picture address of one live advertising banner, read by Gson from pic_url and passed
 * through parcels as the parent's fields followed by that single string.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 直播广告banner
 */
public class LiveBannerModel extends BasicProObject {
    @SerializedName("pic_url")
    private String picUrl;//广告图片链接

    @Override
    public Type getGsonType() {
        // Gson uses this captured type to build a LiveBannerModel rather than a parent type.
        return new TypeToken<LiveBannerModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.picUrl);
    }

    public LiveBannerModel() {
    }

    protected LiveBannerModel(Parcel in) {
        super(in);
        // Reads after super(in) because writeToParcel writes the parent's data before picUrl.
        this.picUrl = in.readString();
    }

    public static final Parcelable.Creator<LiveBannerModel> CREATOR = new Parcelable.Creator<LiveBannerModel>() {
        @Override
        public LiveBannerModel createFromParcel(Parcel source) {
            return new LiveBannerModel(source);
        }

        @Override
        public LiveBannerModel[] newArray(int size) {
            return new LiveBannerModel[size];
        }
    };

    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
