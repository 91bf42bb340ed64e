/*
 * Holds a play order string and a new-item marker for covers, filled from a JSON object and passed
 * between components as an Android Parcel. Unlike the other models in this package it implements
 * Parcelable directly, so its Parcel data has no base class part, only the two strings.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class CoverPlayOrderModel implements Parcelable {

    /**
     * play order
     */
    private String order;

    @SerializedName("is_new")
    private String isNew;

    public void fillWithJSONObject(JSONObject source) {
        if (source == null) {
            return;
        }
        // A missing key gives an empty string here, not null.
        order = source.optString("order");
        isNew = source.optString("is_new");
    }


    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Only "Y" in either case counts as new: "y" gives true, while "N", an empty string or null
     * give false.
     */
    public boolean getIsNew() {
        return "Y".equalsIgnoreCase(isNew);
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.order);
        dest.writeString(this.isNew);
    }

    public CoverPlayOrderModel() {
    }

    protected CoverPlayOrderModel(Parcel in) {
        this.order = in.readString();
        this.isNew = in.readString();
    }

    public static final Parcelable.Creator<CoverPlayOrderModel> CREATOR = new Parcelable.Creator<CoverPlayOrderModel>() {
        @Override
        public CoverPlayOrderModel createFromParcel(Parcel source) {
            return new CoverPlayOrderModel(source);
        }

        @Override
        public CoverPlayOrderModel[] newArray(int size) {
            return new CoverPlayOrderModel[size];
        }
    };
}
