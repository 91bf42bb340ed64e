/*
 * Carries one paging field, next_url. Gson fills it by key through the Type from getGsonType, and
 * it crosses a Parcel after the BasicProObject state.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * @好友列表的分页信息
 */
public class AddFriendInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("next_url")
    private String nextUrl;

    public AddFriendInfoModel() {
        super();
    }

    /**
     * Parent state is read first and nextUrl second, mirroring writeToParcel; both must change
     * together.
     */
    private AddFriendInfoModel(Parcel in) {
        super(in);
        nextUrl = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AddFriendInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(nextUrl);
    }

    public static final Parcelable.Creator<AddFriendInfoModel> CREATOR = new Parcelable.Creator<AddFriendInfoModel>() {
        public AddFriendInfoModel createFromParcel(Parcel in) {
            return new AddFriendInfoModel(in);
        }

        public AddFriendInfoModel[] newArray(int size) {
            return new AddFriendInfoModel[size];
        }
    };

    /**
     * Null when the answer had no next_url key, since Gson leaves absent fields at their default.
     */
    public String getNextUrl() {
        return nextUrl;
    }
}
