/*
 * Carries push control settings from the server: device channels, subscribed topic names, a single
 * topic name and two version strings, mapped from short JSON keys through SerializedName. Parcel
 * support writes base-class data first and then the five fields in declaration order. The
 * protected Parcel constructor reads them back in the same order, so the two must be edited
 * together. Unlike the other models here, the lists use writeStringList and createStringArrayList,
 * which carry null themselves without a separate presence byte.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PushControlModel extends BasicProObject implements Parcelable {
    private static final long serialVersionUID = 4829672223476455749L;
    //可以关闭push的渠道
    @SerializedName("disable_dev")
    private ArrayList<String> mDisableDevs;
    @SerializedName("types")
    private ArrayList<String> mSubscribeTopicNames;
    //订阅topic
    @SerializedName("type")
    private String mSubscribeTopicName;
    /**
     * Maps the JSON key v, kept apart from mVersion, which maps the key version.
     */
    @SerializedName("v")
    private String mClientVersion;
    @SerializedName("version")
    private String mVersion;


    public static final Creator<PushControlModel> CREATOR = new Creator<PushControlModel>() {
        @Override
        public PushControlModel createFromParcel(Parcel source) {
            return new PushControlModel(source);
        }

        @Override
        public PushControlModel[] newArray(int size) {
            return new PushControlModel[size];
        }
    };

    public PushControlModel() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PushControlModel>(){}.getType();
    }

    /**
     * Returns the field itself, so changes made by the caller alter this model.
     */
    public ArrayList<String> getDisableDevs() {
        return this.mDisableDevs;
    }

    public final String getSubscribeTopicName() {
        return mSubscribeTopicName;
    }

    public final void setSubscribeTopicName(String mSubscribeTopicName) {
        this.mSubscribeTopicName = mSubscribeTopicName;
    }

    public final String getClientVersion() {
        return mClientVersion;
    }

    public final void setClientVersion(String mClientVersion) {
        this.mClientVersion = mClientVersion;
    }

    public final String getVersion() {
        return mVersion;
    }

    public final void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public ArrayList<String> getmSubscribeTopicNames() {
        return mSubscribeTopicNames;
    }

    /**
     * Returns this so the setter can be chained with further calls on the same model.
     */
    public PushControlModel setmSubscribeTopicNames(ArrayList<String> subscribeTopicNames) {
        mSubscribeTopicNames = subscribeTopicNames;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.mDisableDevs);
        dest.writeStringList(this.mSubscribeTopicNames);
        dest.writeString(this.mSubscribeTopicName);
        dest.writeString(this.mClientVersion);
        dest.writeString(this.mVersion);
    }

    protected PushControlModel(Parcel in) {
        super(in);
        // createStringArrayList returns null when writeStringList was given null, so a missing
        // list comes back as null rather than empty.
        this.mDisableDevs = in.createStringArrayList();
        this.mSubscribeTopicNames = in.createStringArrayList();
        this.mSubscribeTopicName = in.readString();
        this.mClientVersion = in.readString();
        this.mVersion = in.readString();
    }

}
