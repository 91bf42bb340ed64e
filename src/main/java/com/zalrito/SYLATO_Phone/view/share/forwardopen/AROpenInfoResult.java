/*
 * Holds one recommended item read from the "open_info" JSON key, on top of the common
 * AppBasicProResult fields, and lets the whole result travel as a Parcelable. Gson gets this exact
 * class from getGsonType. The Parcel constructor reads fields in the same order that writeToParcel
 * writes them.
 */
package com.zalrito.SYLATO_Phone.view.share.forwardopen;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

public class AROpenInfoResult extends AppBasicProResult  {
    /**
     * The anonymous TypeToken subclass captures AROpenInfoResult as a concrete Type for Gson.
     */
    @Override
    public Type getGsonType(){
          return new TypeToken<AROpenInfoResult>(){}.getType();
    }


    protected AROpenInfoResult(Parcel in) {
        super(in);
        // Superclass fields come first, then the item. readValue needs the model's class loader to
        // rebuild it, and it returns null when null was written.
        mOpenInfo = (RecommendItemModel) in.readValue(RecommendItemModel.class.getClassLoader());
    }

    @SerializedName("open_info")
    private RecommendItemModel mOpenInfo;


    public RecommendItemModel getOpenInfo() {
        return mOpenInfo;
    }

    public void setOpenInfo(RecommendItemModel openInfo) {
        this.mOpenInfo = openInfo;
    }


    @Override

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(mOpenInfo);
    }


    /**
     * Empty constructor; mOpenInfo stays null until it is set.
     */
    public AROpenInfoResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AROpenInfoResult> CREATOR = new Parcelable.Creator<AROpenInfoResult>() {
        @Override
        public AROpenInfoResult createFromParcel(Parcel source) {

            return new AROpenInfoResult(source);
        }

        @Override
        public AROpenInfoResult[] newArray(int size) {

            return new AROpenInfoResult[size];
        }
    };
}
