/*
 * Holds a title, a subtitle and a picture string, which Gson fills from the JSON keys "title",
 * "sub_title" and "pic" through the SerializedName annotations. Parcelling writes the base class
 * state first and then the three strings. The protected Parcel constructor reads them back in that
 * same order after super(in).
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SnsItemInfoModel extends BasicProObject {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("sub_title")
    private String mSubTitle;
    @SerializedName("pic")
    private String mPic;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        this.mSubTitle = subTitle;
    }

    public String getPic() {
        return mPic;
    }

    public void setPic(String pic) {
        this.mPic = pic;
    }

    public static final Creator<SnsItemInfoModel> CREATOR = new Creator<SnsItemInfoModel>() {
        @Override
        public SnsItemInfoModel createFromParcel(Parcel source) {
            return new SnsItemInfoModel(source);
        }

        @Override
        public SnsItemInfoModel[] newArray(int size) {
            return new SnsItemInfoModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new com.google.gson.reflect.TypeToken<SnsItemInfoModel>(){}.getType();
    }

    public SnsItemInfoModel() {
    }

    /**
     * The order of base state, title, subtitle and pic must match the Parcel constructor, because
     * a Parcel is read positionally.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeString(this.mTitle);
        dest.writeString(this.mSubTitle);
        dest.writeString(this.mPic);
    }

    protected SnsItemInfoModel(Parcel in) {
        super(in);
        this.mTitle = in.readString();
        this.mSubTitle = in.readString();
        this.mPic = in.readString();
    }
}
