/*
 * Holds two lists of ADHotModel items, which Gson fills from the "up_ad" and "middle_ad" keys, and
 * carries them across Android Parcels. writeToParcel writes the superclass state first. It then
 * writes each list as a presence byte followed by the list, and the Parcel constructor reads these
 * back in the same order. Both lists start as empty ArrayLists, so a list written with flag 0
 * comes back empty rather than null.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ADHotModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppGetADHotResult extends AppBasicProResult {

    public static final Parcelable.Creator<AppGetADHotResult> CREATOR = new Parcelable.Creator<AppGetADHotResult>() {
        @Override
        public AppGetADHotResult createFromParcel(Parcel source) {
            return new AppGetADHotResult(source);
        }

        @Override
        public AppGetADHotResult[] newArray(int size) {
            return new AppGetADHotResult[size];
        }
    };

    @SerializedName("up_ad")
    ArrayList<ADHotModel> mUpAd = new ArrayList<>();
    @SerializedName("middle_ad")
    ArrayList<ADHotModel> mMiddleAd = new ArrayList<>();

    public AppGetADHotResult() {

    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures this concrete class as a reflective Type for
        // Gson.
        return new TypeToken<AppGetADHotResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is recorded as flag 0 only, with no list data following it, so the reader
        // must skip the read for that slot.
        if (mUpAd == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.mUpAd);
        }
        if (mMiddleAd == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.mMiddleAd);
        }
    }

    protected AppGetADHotResult(Parcel in) {
        super(in);
        // Each list is preceded by a presence flag written in writeToParcel
        if (in.readByte() == 1) {
            // readList appends into the list created at field declaration, which is why no new
            // list is made here.
            in.readList(this.mUpAd, ADHotModel.class.getClassLoader());
        }
        if (in.readByte() == 1) {
            in.readList(this.mMiddleAd, ADHotModel.class.getClassLoader());
        }
    }

    public ArrayList<ADHotModel> getUpAd() {
        return mUpAd;
    }

    public void setUpAd(ArrayList<ADHotModel> upAd) {
        // A null set here is accepted, because writeToParcel writes flag 0 for it.
        this.mUpAd = upAd;
    }

    public ArrayList<ADHotModel> getMiddleAd() {
        return mMiddleAd;
    }

    public void setMiddleAd(ArrayList<ADHotModel> middleAd) {
        this.mMiddleAd = middleAd;
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
