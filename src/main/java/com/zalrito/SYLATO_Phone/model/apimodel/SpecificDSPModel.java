/*
 * Holds an app id and a URL, which Gson fills from the "app_id" and "url" keys. writeToParcel
 * writes the base state and then the two strings, and the Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SpecificDSPModel extends BasicProObject {
    @SerializedName("app_id")
    private String mAppId;
    @SerializedName("url")
    private String mUrl;

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: base state, then mAppId, then mUrl, as the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mAppId);
        dest.writeString(this.mUrl);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SpecificDSPModel>() {
        }.getType();
    }

    public SpecificDSPModel() {
    }

    protected SpecificDSPModel(Parcel in) {
        super(in);
        this.mAppId = in.readString();
        this.mUrl = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel via the protected constructor.
     */
    public static final Parcelable.Creator<SpecificDSPModel> CREATOR = new Parcelable.Creator<SpecificDSPModel>() {
        @Override
        public SpecificDSPModel createFromParcel(Parcel source) {
            return new SpecificDSPModel(source);
        }

        @Override
        public SpecificDSPModel[] newArray(int size) {
            return new SpecificDSPModel[size];
        }
    };
}
