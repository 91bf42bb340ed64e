/*
 * Holds a user's credit data: uid, the credit amount as a string, a note, a list of flag models
 * and a sign-in marker. Values come from Gson via the SerializedName keys, and the flag list is
 * parcelled with UserFlagModel.CREATOR. Only note can be changed after creation.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 用户积分信息：积分、简介、勋章标记和今日是否已签到
 */
public class UserCreditInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("uid")
    private String uid;

    /**
     * Kept as the string exactly as received; no numeric parsing happens here.
     */
    @SerializedName("credit")
    private String credit;

    @SerializedName("note")
    private String note;

    @SerializedName("user_flag")
    private ArrayList<UserFlagModel> userFlag;

    /** Y 为今日已签到 */
    @SerializedName("is_sign_in")
    private String signIn;

    public UserCreditInfoModel() {
        super();
    }

    private UserCreditInfoModel(Parcel in) {
        super(in);
        uid = in.readString();
        credit = in.readString();
        note = in.readString();
        // A null list written by writeTypedList comes back as null. getUserFlag may therefore
        // return null when user_flag was absent from the JSON.
        userFlag = in.createTypedArrayList(UserFlagModel.CREATOR);
        signIn = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<UserCreditInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeString(credit);
        dest.writeString(note);
        dest.writeTypedList(userFlag);
        dest.writeString(signIn);
    }

    public static final Parcelable.Creator<UserCreditInfoModel> CREATOR = new Parcelable.Creator<UserCreditInfoModel>() {
        public UserCreditInfoModel createFromParcel(Parcel in) {
            return new UserCreditInfoModel(in);
        }

        public UserCreditInfoModel[] newArray(int size) {
            return new UserCreditInfoModel[size];
        }
    };

    public boolean isSignIn() {
        // Only the exact value Y counts. Null, a lowercase y or any other text gives false.
        return "Y".equals(signIn);
    }

    public String getUid() {
        return uid;
    }

    public String getCredit() {
        return credit;
    }

    public String getNote() {
        return note;
    }

    public ArrayList<UserFlagModel> getUserFlag() {
        // Returns the stored list itself, so changes made through it alter this model.
        return userFlag;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
