/*
 * Holds one order string for the cover pull-down, read through its getter and carried across an
 * Android Parcel. There is no setter or JSON fill method, so the field is set only by the Parcel
 * constructor or by reflection-based parsing such as Gson with the type from getGsonType.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 类功能描述: zaker封面下拉相关
 */

public class CoverPullOrderModel extends BasicProObject {
    private String order;

    public String getOrder() {
        return order;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the order string is written, and the Parcel constructor reads back exactly that one
        // string.
        dest.writeString(this.order);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CoverPullOrderModel>(){}.getType();
    }

    public CoverPullOrderModel() {
    }

    protected CoverPullOrderModel(Parcel in) {
        this.order = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CoverPullOrderModel> CREATOR = new Parcelable.Creator<CoverPullOrderModel>() {
        @Override
        public CoverPullOrderModel createFromParcel(Parcel source) {
            return new CoverPullOrderModel(source);
        }

        @Override
        public CoverPullOrderModel[] newArray(int size) {
            return new CoverPullOrderModel[size];
        }
    };
}
