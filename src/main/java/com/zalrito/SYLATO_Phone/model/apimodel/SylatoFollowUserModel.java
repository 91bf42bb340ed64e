/*
 * Describes how to reach the follow-author endpoint: an address and a method string. Gson or
 * fillWithJSONObject reads them from api_url and method, and the object is carried as a
 * Parcelable. The class only stores the two values and makes no request itself.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 关注作者：查询/修改关注状态的接口地址和方法
 */
public class SylatoFollowUserModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("api_url")
    private String apiUrl;

    @SerializedName("method")
    private String method;

    public SylatoFollowUserModel() {
        super();
    }

    /**
     * Parent fields come first, then apiUrl and method, matching writeToParcel.
     */
    private SylatoFollowUserModel(Parcel in) {
        super(in);
        apiUrl = in.readString();
        method = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SylatoFollowUserModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(apiUrl);
        dest.writeString(method);
    }

    public static final Parcelable.Creator<SylatoFollowUserModel> CREATOR = new Parcelable.Creator<SylatoFollowUserModel>() {
        public SylatoFollowUserModel createFromParcel(Parcel in) {
            return new SylatoFollowUserModel(in);
        }

        public SylatoFollowUserModel[] newArray(int size) {
            return new SylatoFollowUserModel[size];
        }
    };

    public void fillWithJSONObject(JSONObject json) {
        // A null object leaves both fields unchanged.
        if (json == null) {
            return;
        }
        apiUrl = json.optString("api_url");
        // The method string is stored as given, with no check of its value. optString keeps it
        // non-null when the key is missing.
        method = json.optString("method");
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getMethod() {
        return method;
    }
}
