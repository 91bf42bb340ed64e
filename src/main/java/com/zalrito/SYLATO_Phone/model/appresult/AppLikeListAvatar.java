/*
 * Holds the id, name and icon of one user who liked something. Setters let the app build entries
 * locally, and Gson can also fill them from the annotated keys. The three strings follow the
 * superclass data in the Parcel in the order uid, name, icon.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

/**
 * 点赞用户头像
 */
public class AppLikeListAvatar extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("uid")
    private String uid;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    public AppLikeListAvatar() {
        super();
    }

    private AppLikeListAvatar(Parcel in) {
        super(in);
        // The read order must match writeToParcel exactly; a mismatch would not fail but would
        // hand each field another field's string.
        uid = in.readString();
        name = in.readString();
        icon = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppLikeListAvatar>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(icon);
    }

    public static final Parcelable.Creator<AppLikeListAvatar> CREATOR = new Parcelable.Creator<AppLikeListAvatar>() {
        public AppLikeListAvatar createFromParcel(Parcel in) {
            return new AppLikeListAvatar(in);
        }

        public AppLikeListAvatar[] newArray(int size) {
            return new AppLikeListAvatar[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Fields start null in the public constructor until Gson or these setters fill them.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
