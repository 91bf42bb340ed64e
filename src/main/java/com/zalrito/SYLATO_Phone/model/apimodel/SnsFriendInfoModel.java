/*
 * Keeps the next-page address of a friend list. It is filled either by Gson via next_url or by
 * hand through fillWithJSONObject, and parcelled after the BasicProObject fields.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 好友列表分页信息
 */
public class SnsFriendInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    /** 下一页地址 */
    @SerializedName("next_url")
    private String nextUrl;

    public SnsFriendInfoModel() {
        super();
    }

    /**
     * The read order must match writeToParcel: parent fields first, then nextUrl.
     */
    private SnsFriendInfoModel(Parcel in) {
        super(in);
        nextUrl = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsFriendInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(nextUrl);
    }

    public static final Parcelable.Creator<SnsFriendInfoModel> CREATOR = new Parcelable.Creator<SnsFriendInfoModel>() {
        public SnsFriendInfoModel createFromParcel(Parcel in) {
            return new SnsFriendInfoModel(in);
        }

        public SnsFriendInfoModel[] newArray(int size) {
            return new SnsFriendInfoModel[size];
        }
    };

    public void fillWithJSONObject(JSONObject json) {
        // A null object returns at once and leaves nextUrl as it was.
        if (json == null) {
            return;
        }
        // optString gives a non-null string even when next_url is absent, so getNextUrl never
        // returns null after a fill.
        nextUrl = json.optString("next_url");
    }

    public String getNextUrl() {
        return nextUrl;
    }
}
