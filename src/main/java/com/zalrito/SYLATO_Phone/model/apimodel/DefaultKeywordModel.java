/*
 * Holds one suggested search keyword together with two statistics URLs, one for a search with it
 * and one for when it is read. The annotations map the URLs from the stat_search_url and
 * stat_read_url keys. The keyword moves through an Android Parcel with the base class data first
 * and its three strings after.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 类功能描述:随机推荐关键字对象
 */

public class DefaultKeywordModel extends BasicProObject {

    private String text;

    @SerializedName("stat_search_url")
    private String statSearchUrl;

    @SerializedName("stat_read_url")
    private String statReadUrl;

    /**
     * Returns the stored text as is; it may be null if nothing set or parsed it.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStatSearchUrl() {
        return statSearchUrl;
    }

    public void setStatSearchUrl(String statSearchUrl) {
        this.statSearchUrl = statSearchUrl;
    }

    public String getStatReadUrl() {
        return statReadUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        this.statReadUrl = statReadUrl;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<DefaultKeywordModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order text, search URL, read URL must match the Parcel constructor. Any null string
        // is written and read back as null.
        dest.writeString(this.text);
        dest.writeString(this.statSearchUrl);
        dest.writeString(this.statReadUrl);
    }

    public DefaultKeywordModel() {
    }

    /**
     * super(in) must run first because writeToParcel puts the base data ahead of these three
     * strings.
     */
    protected DefaultKeywordModel(Parcel in) {
        super(in);
        this.text = in.readString();
        this.statSearchUrl = in.readString();
        this.statReadUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DefaultKeywordModel> CREATOR = new Parcelable.Creator<DefaultKeywordModel>() {
        @Override
        public DefaultKeywordModel createFromParcel(Parcel source) {
            return new DefaultKeywordModel(source);
        }

        @Override
        public DefaultKeywordModel[] newArray(int size) {
            return new DefaultKeywordModel[size];
        }
    };
}
