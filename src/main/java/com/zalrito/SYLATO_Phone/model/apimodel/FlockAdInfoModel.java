/*
 * Holds an ad's tag URL and its ad position, decoded from JSON by Gson. The position is kept as
 * the raw string, so it passes through the Parcel unchanged after the base data. It is turned into
 * a number only when getAdPosition is called.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FlockAdInfoModel extends BasicProObject {
    @SerializedName("ad_tag_url")
    private String adTagUrl;

    @SerializedName("ad_position")
    private String adPosition;

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    /**
     * Falls back to 0 for anything Integer.parseInt rejects: null, "", "3.5", " 3" with a leading
     * space, or a number beyond int range. "3" gives 3 and "-2" gives -2.
     */
    public int getAdPosition() {
        try {
            return Integer.parseInt(adPosition);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockAdInfoModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.adTagUrl);
        dest.writeString(this.adPosition);
    }

    public FlockAdInfoModel() {
    }

    protected FlockAdInfoModel(Parcel in) {
        super(in);
        this.adTagUrl = in.readString();
        this.adPosition = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FlockAdInfoModel> CREATOR = new Parcelable.Creator<FlockAdInfoModel>() {
        @Override
        public FlockAdInfoModel createFromParcel(Parcel source) {
            return new FlockAdInfoModel(source);
        }

        @Override
        public FlockAdInfoModel[] newArray(int size) {
            return new FlockAdInfoModel[size];
        }
    };
}
