/*
 * Holds the id and type of an object, used for statistics attached to a web share, and is filled
 * by Gson from the id and type keys. It offers no setters. Its parcel form is the base data
 * followed by id and type, which the private constructor behind CREATOR reads back in the same
 * order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 网页分享的统计信息：统计类型（super_topic_event、super_topic_topic 等）和对象 id
 */
public class BrowserShareBaiduStatModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    public BrowserShareBaiduStatModel() {
        super();
    }

    /**
     * Reading these out of order would swap id and type without any error, since both are plain
     * strings.
     */
    private BrowserShareBaiduStatModel(Parcel in) {
        super(in);
        id = in.readString();
        type = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<BrowserShareBaiduStatModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<BrowserShareBaiduStatModel> CREATOR = new Parcelable.Creator<BrowserShareBaiduStatModel>() {
        public BrowserShareBaiduStatModel createFromParcel(Parcel in) {
            return new BrowserShareBaiduStatModel(in);
        }

        public BrowserShareBaiduStatModel[] newArray(int size) {
            return new BrowserShareBaiduStatModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
