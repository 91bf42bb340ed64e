/*
 * Groups the banner configured for the bottom of a live page and the one for the top, each a
 * LiveBannerModel filled by Gson from bottom_banner and top_banner. The parcel holds the parent's
 * fields, then the bottom banner, then the top banner.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 直播底部以及头部广告配置
 */
public class LiveAdConfigModel extends BasicProObject {

    @SerializedName("bottom_banner")
    private LiveBannerModel bottomBanner;
    @SerializedName("top_banner")
    private LiveBannerModel topBanner;

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveAdConfigModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Bottom goes before top, and the parcel constructor reads them in the same order;
        // swapping one side would put each banner in the other's field.
        dest.writeParcelable(this.bottomBanner, flags);
        dest.writeParcelable(this.topBanner, flags);
    }

    public LiveAdConfigModel() {
    }

    protected LiveAdConfigModel(Parcel in) {
        super(in);
        this.bottomBanner = in.readParcelable(LiveBannerModel.class.getClassLoader());
        this.topBanner = in.readParcelable(LiveBannerModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveAdConfigModel> CREATOR = new Parcelable.Creator<LiveAdConfigModel>() {
        @Override
        public LiveAdConfigModel createFromParcel(Parcel source) {
            return new LiveAdConfigModel(source);
        }

        @Override
        public LiveAdConfigModel[] newArray(int size) {
            return new LiveAdConfigModel[size];
        }
    };

    /**
     * Null when the server sent no bottom_banner key or when a null was written to the parcel.
     */
    public LiveBannerModel getBottomBanner() {
        return bottomBanner;
    }

    public LiveBannerModel getTopBanner() {
        return topBanner;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
