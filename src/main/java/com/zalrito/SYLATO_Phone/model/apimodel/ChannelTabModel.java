/*
 * Describes one channel tab: its key, title, API URL and read-statistics URL, plus an attached
 * ChannelListModel. Gson maps the four string fields from the JSON keys pk, title, api_url and
 * stat_read_url. The list model is set through setChannelListModel. Instances are passed between
 * components as Parcels, with the base class state written ahead of this class's fields.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 频道tab model
 */
public class ChannelTabModel extends BasicProObject {

    @SerializedName("pk")
    private String mPk;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("api_url")
    private String mApiUrl;
    @SerializedName("stat_read_url")
    private String mStatReadUrl;
    /**
     * This field has no SerializedName, unlike the four strings above it.
     */
    private ChannelListModel mChannelListModel;

    public ChannelTabModel() {
    }

    public String getPk() {
        return mPk;
    }

    public void setPk(String mPk) {
        this.mPk = mPk;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public void setApiUrl(String mApiUrl) {
        this.mApiUrl = mApiUrl;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public void setStatReadUrl(String mStatReadUrl) {
        this.mStatReadUrl = mStatReadUrl;
    }

    public ChannelListModel getChannelListModel() {
        return mChannelListModel;
    }

    public void setChannelListModel(ChannelListModel channelListModel) {
        this.mChannelListModel = channelListModel;
    }

    @Override
    public Type getGsonType() {
        // The anonymous subclass captures ChannelTabModel as a runtime Type for Gson to
        // deserialize into.
        return new TypeToken<ChannelTabModel>() {}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class fields go first. The Parcel constructor therefore calls super(in) before
        // it reads the four strings and then the list model, in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(mPk);
        dest.writeString(mTitle);
        dest.writeString(mApiUrl);
        dest.writeString(mStatReadUrl);
        // Written last, so it is read last. writeParcelable accepts null, and readParcelable then
        // returns null.
        dest.writeParcelable(mChannelListModel, flags);
    }

    protected ChannelTabModel(Parcel in) {
        super(in);
        mPk = in.readString();
        mTitle = in.readString();
        mApiUrl = in.readString();
        mStatReadUrl = in.readString();
        // readParcelable needs ChannelListModel's class loader to locate that class's CREATOR when
        // it rebuilds the nested object.
        mChannelListModel = in.readParcelable(ChannelListModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChannelTabModel> CREATOR = new Parcelable.Creator<ChannelTabModel>() {
        @Override
        public ChannelTabModel createFromParcel(Parcel in) {
            return new ChannelTabModel(in);
        }

        @Override
        public ChannelTabModel[] newArray(int size) {
            return new ChannelTabModel[size];
        }
    };
}
