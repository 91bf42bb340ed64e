/*
 * Stores one cached PV record: a url and a string map of parameters, filled by Gson or by the
 * setters. Parcels carry it after the base data; the map goes out with writeMap and comes back
 * from readHashMap as a HashMap.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 暂存的一条 PV 统计：地址和参数
 */
public class PVLocalCacheModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("url")
    private String url;

    @SerializedName("params")
    private Map<String, String> params;

    public PVLocalCacheModel() {
        super();
    }

    private PVLocalCacheModel(Parcel in) {
        super(in);
        url = in.readString();
        // readHashMap returns a raw map, which is assigned here to the typed field. Its entries
        // are whatever writeMap wrote from params, and a null map round-trips as null.
        params = in.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PVLocalCacheModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeMap(params);
    }

    public static final Parcelable.Creator<PVLocalCacheModel> CREATOR = new Parcelable.Creator<PVLocalCacheModel>() {
        public PVLocalCacheModel createFromParcel(Parcel in) {
            return new PVLocalCacheModel(in);
        }

        public PVLocalCacheModel[] newArray(int size) {
            return new PVLocalCacheModel[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
