/*
 * Holds one plain recommendation entry for a discover tab as nine strings: key, title, slogan,
 * data type, API address, picture, bottom-left caption and two statistics addresses under
 * stat_click_url and stat_read_url. Gson fills each from the snake_case key in its annotation, and
 * getGsonType gives Gson the concrete type. For Parcel transport, writeToParcel writes the
 * parent's data and then all nine strings. The Parcel constructor must read them in that same
 * sequence.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DiscoveryTabRecommendNormalModel extends BasicProObject {
    public String getPk() {
        return mPk;
    }

    public void setPk(String pk) {
        mPk = pk;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSlogan() {
        return mSlogan;
    }

    public void setSlogan(String slogan) {
        mSlogan = slogan;
    }

    public String getDataType() {
        return mDataType;
    }

    public void setDataType(String dataType) {
        mDataType = dataType;
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public void setApiUrl(String apiUrl) {
        mApiUrl = apiUrl;
    }

    public String getPic() {
        return mPic;
    }

    public void setPic(String pic) {
        mPic = pic;
    }

    public String getLeftBottomText() {
        return mLeftBottomText;
    }

    public void setLeftBottomText(String leftBottomText) {
        mLeftBottomText = leftBottomText;
    }

    public String getStatClickUrl() {
        return mStatClickUrl;
    }

    public void setStatClickUrl(String statClickUrl) {
        mStatClickUrl = statClickUrl;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        mStatReadUrl = statReadUrl;
    }

    /**
     * The getters and setters only read and write these fields; nothing is checked or defaulted,
     * so any key missing from the JSON leaves its field null.
     */
    @SerializedName("pk")
    private String mPk;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("slogan")
    private String mSlogan;
    @SerializedName("data_type")
    private String mDataType;
    @SerializedName("api_url")
    private String mApiUrl;
    @SerializedName("pic")
    private String mPic;
    @SerializedName("left_bottom_text")
    private String mLeftBottomText;
    @SerializedName("stat_click_url")
    private String mStatClickUrl;
    @SerializedName("stat_read_url")
    private String mStatReadUrl;

    @Override
    public Type getGsonType() {
        return new TypeToken<DiscoveryTabRecommendNormalModel>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data goes first because the Parcel constructor calls super(in) before
        // reading any field here.
        super.writeToParcel(dest, flags);
        // Every string is written even when null, since writeString and readString carry null
        // through. Swapping two lines here without swapping them in the constructor would silently
        // put, say, the title into mSlogan.
        dest.writeString(this.mPk);
        dest.writeString(this.mTitle);
        dest.writeString(this.mSlogan);
        dest.writeString(this.mDataType);
        dest.writeString(this.mApiUrl);
        dest.writeString(this.mPic);
        dest.writeString(this.mLeftBottomText);
        dest.writeString(this.mStatClickUrl);
        dest.writeString(this.mStatReadUrl);
    }

    public DiscoveryTabRecommendNormalModel() {

    }

    /**
     * Reads strictly in the order writeToParcel wrote: pk, title, slogan, data type, API URL,
     * picture, caption, click stat URL, read stat URL.
     */
    protected DiscoveryTabRecommendNormalModel(Parcel in) {
        super(in);
        this.mPk = in.readString();
        this.mTitle = in.readString();
        this.mSlogan = in.readString();
        this.mDataType = in.readString();
        this.mApiUrl = in.readString();
        this.mPic = in.readString();
        this.mLeftBottomText = in.readString();
        this.mStatClickUrl = in.readString();
        this.mStatReadUrl = in.readString();
    }

    public static final Parcelable.Creator<DiscoveryTabRecommendNormalModel> CREATOR = new Parcelable.Creator<DiscoveryTabRecommendNormalModel>() {
        public DiscoveryTabRecommendNormalModel createFromParcel(Parcel source) {
            return new DiscoveryTabRecommendNormalModel(source);
        }

        public DiscoveryTabRecommendNormalModel[] newArray(int size) {
            return new DiscoveryTabRecommendNormalModel[size];
        }
    };
}
