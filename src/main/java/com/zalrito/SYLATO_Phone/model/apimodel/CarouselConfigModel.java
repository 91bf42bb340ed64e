/*
 * Holds a single carousel setting, the mask colour string read from "mask_color", and carries it
 * through Gson parsing and Android Parcels.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CarouselConfigModel extends BasicProObject {

    @SerializedName("mask_color")
    private String mMaskColor;

    @Override
    public Type getGsonType() {
        return new TypeToken<CarouselConfigModel>() {}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The superclass's data is written before mMaskColor, and the Parcel constructor reads in the
     * same order, so any new field belongs at the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mMaskColor);
    }

    public CarouselConfigModel() {
    }

    protected CarouselConfigModel(Parcel in) {
        super(in);
        this.mMaskColor = in.readString();
    }

    public String getMaskColor() {
        return mMaskColor;
    }

    public void setMaskColor(String mMaskColor) {
        this.mMaskColor = mMaskColor;
    }

    /**
     * Android finds this by the name CREATOR; it rebuilds an instance through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CarouselConfigModel> CREATOR = new Parcelable.Creator<CarouselConfigModel>() {
        @Override
        public CarouselConfigModel createFromParcel(Parcel source) {
            return new CarouselConfigModel(source);
        }

        @Override
        public CarouselConfigModel[] newArray(int size) {
            return new CarouselConfigModel[size];
        }
    };
}
