/*
 * Holds one contributor entry, a user id plus an avatar URL. Gson fills it from the serialized
 * keys, and it passes between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must move the same fields in the same order, with the parent's state first.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 贡献榜用户头像对应的实体类
 */
public class FlockContributionAwardModel extends BasicProObject {
    @SerializedName("uid")
    private String mUid;//用户uid
    @SerializedName("avatar_url")
    private String mAvatarUrl;//头像地址
    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.mAvatarUrl = avatarUrl;
    }

    @Override
    public Type getGsonType() {
        // Returns the concrete type to Gson through an anonymous TypeToken subclass; the board
        // model's member list holds elements of this type.
        return new TypeToken<FlockContributionAwardModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state goes first because the Parcel constructor calls super(in) before reading
        // the id and URL; swapping either pair shifts every later read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mUid);
        dest.writeString(this.mAvatarUrl);
    }

    public FlockContributionAwardModel() {
    }

    protected FlockContributionAwardModel(Parcel in) {
        super(in);
        this.mUid = in.readString();
        this.mAvatarUrl = in.readString();
    }

    public static final Parcelable.Creator<FlockContributionAwardModel> CREATOR = new Parcelable.Creator<FlockContributionAwardModel>() {
        @Override
        public FlockContributionAwardModel createFromParcel(Parcel source) {
            return new FlockContributionAwardModel(source);
        }

        @Override
        public FlockContributionAwardModel[] newArray(int size) {
            return new FlockContributionAwardModel[size];
        }
    };
}
