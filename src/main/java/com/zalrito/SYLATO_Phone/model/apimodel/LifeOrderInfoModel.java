/*
 * Carries the next_url of the order list response, filled by Gson from a key of the same name. It
 * is parceled as superclass state followed by that single string, read back in the same order
 * through CREATOR.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 电商订单接口数据
 */
public class LifeOrderInfoModel extends BasicProObject {

    private static final long serialVersionUID = 824261886011597783L;

    @Override
    public Type getGsonType() {
        return new TypeToken<LifeOrderInfoModel>() {}.getType();
    }

    private String next_url;

    public final String getNext_url() {
        return next_url;
    }

    public final void setNext_url(String next_url) {
        this.next_url = next_url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.next_url);
    }

    public LifeOrderInfoModel() {
    }

    /**
     * super(in) has to come before reading next_url, mirroring writeToParcel, or the string would
     * be read from the superclass's bytes.
     */
    protected LifeOrderInfoModel(Parcel in) {
        super(in);
        this.next_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LifeOrderInfoModel> CREATOR = new Parcelable.Creator<LifeOrderInfoModel>() {
        @Override
        public LifeOrderInfoModel createFromParcel(Parcel source) {
            return new LifeOrderInfoModel(source);
        }

        @Override
        public LifeOrderInfoModel[] newArray(int size) {
            return new LifeOrderInfoModel[size];
        }
    };
}
