/*
 * Holds a related channel's pk and title. They are filled either by Gson from the pk and title
 * keys or by fillWithJSONObject from an org.json object, and Parcels carry them as two strings
 * after the base data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 文章的相关频道
 */
public class RelativeBlockModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("pk")
    private String pk;

    @SerializedName("title")
    private String title;

    public RelativeBlockModel() {
        super();
    }

    /**
     * Reads pk then title, the order writeToParcel uses. Both are strings, so a swapped order
     * would pass silently with the values exchanged.
     */
    private RelativeBlockModel(Parcel in) {
        super(in);
        pk = in.readString();
        title = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<RelativeBlockModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pk);
        dest.writeString(title);
    }

    public static final Parcelable.Creator<RelativeBlockModel> CREATOR = new Parcelable.Creator<RelativeBlockModel>() {
        public RelativeBlockModel createFromParcel(Parcel in) {
            return new RelativeBlockModel(in);
        }

        public RelativeBlockModel[] newArray(int size) {
            return new RelativeBlockModel[size];
        }
    };

    /**
     * A null object leaves both fields unchanged, and a missing key sets its field to an empty
     * string.
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        pk = json.optString("pk");
        title = json.optString("title");
    }
}
