/*
 * Holds the parameters for launching a WeChat mini program. Gson fills the private fields from the
 * JSON keys user_name, path and miniprogram_type, and the class travels between components as a
 * Parcelable. writeToParcel and the Parcel constructor must use the same order: superclass fields
 * first, then username, path and type.
 */
package com.zalrito.SYLATO_Phone.wxapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class WeChatLaunchMiniProgramModel extends BasicProObject {

    /**
     *     "user_name":"ssss",
     *     "path":"ssss"
     *     "miniprogram_type":1
     */

    public String getUserName() {
        return mUsername;
    }

    public void setUserName(String mUsername) {
        this.mUsername = mUsername;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public int getMiniprogramType() {
        return mMiniprogramType;
    }

    public void setMiniprogramType(int mMiniprogramType) {
        this.mMiniprogramType = mMiniprogramType;
    }
    @SerializedName("user_name")
    private String mUsername;
    @SerializedName("path")
    private String mPath;
    @SerializedName("miniprogram_type")
    private int mMiniprogramType;


    /**
     * The anonymous TypeToken subclass yields the concrete type of this class for Gson.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<WeChatLaunchMiniProgramModel>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The write order must mirror the Parcel constructor; swapping the two strings would exchange
     * username and path on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mUsername);
        dest.writeString(mPath);
        dest.writeInt(mMiniprogramType);
    }

    public WeChatLaunchMiniProgramModel() {
    }

    public WeChatLaunchMiniProgramModel(Parcel in) {
        super(in);
        mUsername = in.readString();
        mPath =in.readString() ;
        mMiniprogramType =in.readInt();
    }

    /**
     * Each unparceled instance is rebuilt through the Parcel constructor, so the superclass state
     * is restored before these fields.
     */
    public static final Parcelable.Creator<WeChatLaunchMiniProgramModel> CREATOR = new Parcelable.Creator<WeChatLaunchMiniProgramModel>() {
        @Override
        public WeChatLaunchMiniProgramModel createFromParcel(Parcel source) {
            return new WeChatLaunchMiniProgramModel(source);
        }

        @Override
        public WeChatLaunchMiniProgramModel[] newArray(int size) {
            return new WeChatLaunchMiniProgramModel[size];
        }
    };

}
