/*
 * Groups a user's verification entry and a list of medal entries, all of type UserVerifyModel, as
 * Gson parses them from "user_verify" and "medal". After the parent's data, the verification entry
 * is parcelled as a nested Parcelable and the medal list as a typed list. The protected Parcel
 * constructor, reached through CREATOR, reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserFlagInfoModel extends BasicProObject {

    @SerializedName("user_verify")
    private UserVerifyModel userVerifyModel;
    @SerializedName("medal")
    private ArrayList<UserVerifyModel> userMedalModels;

    @Override
    public Type getGsonType() {
        return new TypeToken<UserFlagInfoModel>(){
        }.getType();
    }

    public UserVerifyModel getUserVerifyModel() {
        return userVerifyModel;
    }

    public void setUserVerifyModel(UserVerifyModel userVerifyModel) {
        this.userVerifyModel = userVerifyModel;
    }

    public ArrayList<UserVerifyModel> getUserMedalModels() {
        return userMedalModels;
    }

    public void setUserMedalModels(ArrayList<UserVerifyModel> userMedalModels) {
        this.userMedalModels = userMedalModels;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.userVerifyModel, flags);
        // writeTypedList records a null list as a length of -1, which createTypedArrayList turns
        // back into null on the reading side.
        dest.writeTypedList(this.userMedalModels);
    }

    public UserFlagInfoModel() {
        super();
    }

    protected UserFlagInfoModel(Parcel in) {
        super(in);
        // The class loader lets the Parcel find UserVerifyModel's CREATOR for the single entry,
        // while the list is rebuilt with that CREATOR passed directly.
        this.userVerifyModel = in.readParcelable(UserVerifyModel.class.getClassLoader());
        this.userMedalModels = in.createTypedArrayList(UserVerifyModel.CREATOR);
    }

    public static final Parcelable.Creator<UserFlagInfoModel> CREATOR = new Parcelable.Creator<UserFlagInfoModel>() {
        @Override
        public UserFlagInfoModel createFromParcel(Parcel source) {
            return new UserFlagInfoModel(source);
        }

        @Override
        public UserFlagInfoModel[] newArray(int size) {
            return new UserFlagInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
