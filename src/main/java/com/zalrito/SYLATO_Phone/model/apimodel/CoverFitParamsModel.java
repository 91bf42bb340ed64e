/*
 * Carries a logo URL and a minimum height, both kept as strings, for cover fit settings. The
 * annotations map them to the logo_url and min_height JSON keys for Gson, and the class writes and
 * reads them through an Android Parcel after the base class data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CoverFitParamsModel extends BasicProObject {

    public static final Parcelable.Creator<CoverFitParamsModel> CREATOR = new Parcelable.Creator<CoverFitParamsModel>() {
        @Override
        public CoverFitParamsModel createFromParcel(Parcel in) {
            return new CoverFitParamsModel(in);
        }

        @Override
        public CoverFitParamsModel[] newArray(int size) {
            return new CoverFitParamsModel[size];
        }
    };

    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("min_height")
    private String minHeight;

    public CoverFitParamsModel() {
    }

    protected CoverFitParamsModel(Parcel in) {
        super(in);
        logoUrl = in.readString();
        minHeight = in.readString();
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Returns this so calls can chain, as in new
     * CoverFitParamsModel().setLogoUrl(u).setMinHeight(h).
     */
    public CoverFitParamsModel setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
        return this;
    }

    public String getMinHeight() {
        return minHeight;
    }

    public CoverFitParamsModel setMinHeight(String minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CoverFitParamsModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two strings follow the base data in the same order the Parcel constructor reads
        // them, logo first. Swapping either side would put each value into the other field.
        super.writeToParcel(dest, flags);
        dest.writeString(logoUrl);
        dest.writeString(minHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
