/*
 * Wraps a single configuration download URL under the key api_url. The URL is filled either by
 * fillWithJSONObject or through the SerializedName mapping with getGsonType. It is written to a
 * Parcel after the superclass data and read back in the same place.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ARModel extends BasicProObject {
    /**
     * 配置文件下载地址
     */
    @SerializedName("api_url")
    private String mApiUrl;

    public String getApiUrl() {
        return mApiUrl;

    }

    public void setApiUrl(String apiUrl) {
        this.mApiUrl = apiUrl;
    }

    public ARModel(){
        super();
    }
    @Override
    public Type getGsonType() {
        return new TypeToken<ARModel>() {
        }.getType();
    }

    /**
     * Null input leaves mApiUrl unchanged, while an absent key sets it to null because of the null
     * fallback.
     */
    public void fillWithJSONObject(JSONObject jsonobject) {
        if (jsonobject == null) {
            return;
        }

        mApiUrl = jsonobject.optString("api_url", null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mApiUrl);
    }

    /**
     * Reads back the one string that writeToParcel appends after the superclass data.
     */
    protected ARModel(Parcel in) {
        super(in);
        mApiUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, and newArray returns an
     * array of nulls.
     */
    public static final Creator<ARModel> CREATOR = new Creator<ARModel>() {
        @Override
        public ARModel createFromParcel(Parcel in) {
            return new ARModel(in);
        }

        @Override
        public ARModel[] newArray(int size) {
            return new ARModel[size];
        }
    };
}
