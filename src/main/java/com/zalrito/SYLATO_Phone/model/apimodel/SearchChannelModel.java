/*
 * Extends ChannelModel with two API addresses, one for searching posts and one for searching
 * people, set at construction or through setters. The channel is passed between components as a
 * Parcelable. The parent's data is written and read first, then the two addresses in the same
 * order. Gson uses the type from getGsonType to build instances.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SearchChannelModel extends ChannelModel {

    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<SearchChannelModel> CREATOR = new Parcelable.Creator<SearchChannelModel>() {
        @Override
        public SearchChannelModel createFromParcel(Parcel in) {
            return new SearchChannelModel(in);
        }

        @Override
        public SearchChannelModel[] newArray(int size) {
            return new SearchChannelModel[size];
        }
    };

    private String searchWeiboUrl = null;// 搜索微博的api
    private String searchPeopleUrl = null;// 搜索用户的api

    /**
     * The only public constructor, so each instance made in code starts with both addresses
     * supplied, possibly as null.
     */
    public SearchChannelModel(String searchWeiboUrl, String searchPeopleUrl) {
        super();
        this.searchWeiboUrl = searchWeiboUrl;
        this.searchPeopleUrl = searchPeopleUrl;
    }

    protected SearchChannelModel(Parcel in) {
        super(in);
        this.searchWeiboUrl = in.readString();
        this.searchPeopleUrl = in.readString();
    }

    public String getSearchWeiboUrl() {
        return searchWeiboUrl;
    }

    public void setSearchWeiboUrl(String searchWeiboUrl) {
        this.searchWeiboUrl = searchWeiboUrl;
    }

    public String getSearchPeopleUrl() {
        return searchPeopleUrl;
    }

    public void setSearchPeopleUrl(String searchPeopleUrl) {
        this.searchPeopleUrl = searchPeopleUrl;
    }

    @Override
    public Type getGsonType() {
        Type type = new TypeToken<SearchChannelModel>() {
        }.getType();
        return type;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order must match the parcel constructor, which reads searchWeiboUrl before
        // searchPeopleUrl.
        dest.writeString(this.searchWeiboUrl);
        dest.writeString(this.searchPeopleUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
