/*
 * Describes a life-order button: a type string and an optional nested WebUrlModel, both filled by
 * Gson and passed through Parcels after the base data. The web object is written as a nested
 * Parcelable, so it travels with its class name and is rebuilt by its own creator.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 生活订单的按钮/打开信息：type 为 web 时打开 web
 */
public class LifeOrderOptionButtonModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("type")
    private String type;

    @SerializedName("web")
    private WebUrlModel web;

    public LifeOrderOptionButtonModel() {
        super();
    }

    private LifeOrderOptionButtonModel(Parcel in) {
        super(in);
        type = in.readString();
        // WebUrlModel's class loader is passed so the nested class can be resolved. A null web
        // written by writeParcelable comes back as null.
        web = in.readParcelable(WebUrlModel.class.getClassLoader());
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LifeOrderOptionButtonModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeParcelable(web, flags);
    }

    public static final Parcelable.Creator<LifeOrderOptionButtonModel> CREATOR = new Parcelable.Creator<LifeOrderOptionButtonModel>() {
        public LifeOrderOptionButtonModel createFromParcel(Parcel in) {
            return new LifeOrderOptionButtonModel(in);
        }

        public LifeOrderOptionButtonModel[] newArray(int size) {
            return new LifeOrderOptionButtonModel[size];
        }
    };

    public String getType() {
        return type;
    }

    public WebUrlModel getWeb() {
        return web;
    }
}
