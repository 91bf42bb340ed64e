/*
 * Describes where an article comes from: a type string, a position and an app id, filled by Gson
 * from "type", "position" and "app_id". Three helpers compare the type with fixed values, and at
 * most one of them can be true. writeToParcel and the public Parcel constructor carry the three
 * strings after the parent's fields, and clone makes a field copy through the parent's clone.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LocationModel extends BasicProObject{
    @SerializedName("type")
    private String mType;
    @SerializedName("position")
    private String mPosition;
    @SerializedName("app_id")
    private String mAppId;

    public LocationModel(Parcel in) {
        // The parent reads first, then type, position and app id, in the same order writeToParcel
        // writes them.
        super(in);

        mType = in.readString();
        mPosition = in.readString();
        mAppId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mType);
            dest.writeString(mPosition);
            dest.writeString(mAppId);
    }

    /**
     * Android looks this field up by name to rebuild instances from a parcel.
     */
    public static Parcelable.Creator<LocationModel> CREATOR = new Parcelable.Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel source) {
            return new LocationModel(source);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // If super.clone throws, the stack trace is printed and null is returned, so a caller must
        // be ready for null.
        LocationModel clone = null;
        try {
            // super.clone copies the field references, so the copy shares the same String objects
            // as the original.
            clone =(LocationModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LocationModel>(){}.getType();
    }
    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    /**
     * 获取文章来源 是每日热点
     */
    public boolean isDailyHot(){
      // Exact, case-sensitive match on "daily_hot"; the next two helpers do the same for
      // "subscription" and "block". A null or unknown type makes all three false.
      return "daily_hot".equals(mType);
    }

    /**
     * 获取文章来源 是订阅
     */
    public boolean isSubscription(){
        return "subscription".equals(mType);
    }

    /**
     * 获取文章来源 是板块
     */
    public boolean isBlock(){
        return "block".equals(mType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
