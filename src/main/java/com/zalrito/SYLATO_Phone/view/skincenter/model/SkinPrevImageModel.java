/*
 * Holds the url of one skin preview picture. It is filled either from a JSON object or by Gson
 * through getGsonType, and it travels between components as a Parcelable. The parcel constructor
 * reads the base fields and then the url, in the same order writeToParcel writes them, so the two
 * must change together.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * One preview picture of a skin ("prev_img" entries of the skin data).
 */
public class SkinPrevImageModel extends BasicProObject {
    @SerializedName("url")
    private String mUrl;

    public SkinPrevImageModel() {
    }

    protected SkinPrevImageModel(Parcel in) {
        super(in);
        mUrl = in.readString();
    }

    /**
     * A null object leaves the model empty.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            // With the null fallback, an object without a "url" key leaves mUrl null instead of
            // holding an empty string.
            mUrl = jsonObject.optString("url", null);
        }
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the concrete type at runtime, so Gson can build
        // this class from JSON.
        return new TypeToken<SkinPrevImageModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SkinPrevImageModel> CREATOR = new Parcelable.Creator<SkinPrevImageModel>() {
        public SkinPrevImageModel createFromParcel(Parcel source) {
            return new SkinPrevImageModel(source);
        }

        public SkinPrevImageModel[] newArray(int size) {
            return new SkinPrevImageModel[size];
        }
    };
}
