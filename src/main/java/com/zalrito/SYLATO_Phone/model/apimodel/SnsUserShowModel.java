/*
 * Carries a community user's uid and name, parsed by Gson or fillWithJSONObject and passed as a
 * Parcelable. No getters are defined here, so the class itself exposes the values only through a
 * parcel or Gson.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 社区用户展示信息
 */
public class SnsUserShowModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("uid")
    private String uid;

    @SerializedName("name")
    private String name;

    public SnsUserShowModel() {
        super();
    }

    /**
     * Reads uid then name after the parent's fields, the order writeToParcel uses. Both are
     * strings, so swapping one side would silently exchange them.
     */
    private SnsUserShowModel(Parcel in) {
        super(in);
        uid = in.readString();
        name = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsUserShowModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<SnsUserShowModel> CREATOR = new Parcelable.Creator<SnsUserShowModel>() {
        public SnsUserShowModel createFromParcel(Parcel in) {
            return new SnsUserShowModel(in);
        }

        public SnsUserShowModel[] newArray(int size) {
            return new SnsUserShowModel[size];
        }
    };

    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        // optString keeps both fields non-null after a fill, even when a key is missing.
        uid = json.optString("uid");
        name = json.optString("name");
    }
}
