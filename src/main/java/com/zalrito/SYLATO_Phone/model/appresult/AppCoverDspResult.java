/*
 * Holds a cover ad response: the ad's media details from "ad_data" and its play settings from
 * "ad_play", both filled by Gson. It travels as a Parcelable made of the base state and message
 * followed by these two objects in order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;

import java.lang.reflect.Type;

public final class AppCoverDspResult extends AppBasicProResult{

    @SerializedName("ad_data")
    private CoverAdMediaModel adMediaModel;
    
    @SerializedName("ad_play")
    private CoverAdPlayModel adPlayModel;
    
    public AppCoverDspResult() {
        super();
    }

    /**
     * @return the adMediaModel
     */
    public CoverAdMediaModel getAdMediaModel() {
        return adMediaModel;
    }

    /**
     * @return the adPlayModel
     */
    public CoverAdPlayModel getAdPlayModel() {
        return adPlayModel;
    }
    
    @Override
    public Type getGsonType() {
        // Tells the base class's conversion helpers to build an AppCoverDspResult.
        return new TypeToken<AppCoverDspResult>(){}.getType();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The media model is written before the play model, and the Parcel constructor reads them
        // in that same order. A null for either is written as null and read back as null.
        dest.writeParcelable(adMediaModel, flags);
        dest.writeParcelable(adPlayModel, flags);
    }

    protected AppCoverDspResult(Parcel in) {
        super(in);
        adMediaModel = in.readParcelable(CoverAdMediaModel.class.getClassLoader());
        adPlayModel = in.readParcelable(CoverAdPlayModel.class.getClassLoader());
    }

    /**
     * Android rebuilds the object by looking up this public static CREATOR field.
     */
    public static final Parcelable.Creator<AppCoverDspResult> CREATOR = new Parcelable.Creator<AppCoverDspResult>() {
        @Override
        public AppCoverDspResult createFromParcel(Parcel source) {
            return new AppCoverDspResult(source);
        }

        @Override
        public AppCoverDspResult[] newArray(int size) {
            return new AppCoverDspResult[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
}
