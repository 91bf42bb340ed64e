/*
 * Holds four URL strings for a channel collection: the collection itself, two statistics addresses
 * and the next page, parsed by Gson from their snake_case keys. getGsonType gives Gson the
 * concrete type. writeToParcel and the Parcel constructor carry the same four strings in one fixed
 * order after the base class's data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SimpleChannelUrlModel extends BasicProObject {

    /**
     * Android finds this static field by name, and createFromParcel forwards to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<SimpleChannelUrlModel> CREATOR = new Parcelable.Creator<SimpleChannelUrlModel>() {
        @Override
        public SimpleChannelUrlModel createFromParcel(Parcel in) {
            return new SimpleChannelUrlModel(in);
        }

        @Override
        public SimpleChannelUrlModel[] newArray(int size) {
            return new SimpleChannelUrlModel[size];
        }
    };
    public String getCollectionUrl() {
        return mCollectionUrl;
    }
    public void setCollectionUrl(String collectionUrl) {
        this.mCollectionUrl = collectionUrl;
    }
    public String getStatCollectionChangeUrl() {
        return mStatCollectionChangeUrl;
    }
    public void setStatCollectionChangeUrl(String statCollectionChangeUrl) {
        this.mStatCollectionChangeUrl = statCollectionChangeUrl;
    }
    public String getStatCollectionMoreUrl() {
        return mStatCollectionMoreUrl;
    }
    public void setStatCollectionMoreUrl(String statCollectionMoreUrl) {
        this.mStatCollectionMoreUrl = statCollectionMoreUrl;
    }
    public String getNextUrl() {
        return mNextUrl;
    }
    public void setNextUrl(String nextUrl) {
        this.mNextUrl = nextUrl;
    }
    @Override
    public Type getGsonType() {
        return new TypeToken<SimpleChannelUrlModel>(){}.getType();
    }

    /**
     * Gson matches these fields by their annotation names, not by where they are declared, so
     * placing them after the methods does not change parsing.
     */
    @SerializedName("collection_url")
    private String mCollectionUrl;
    @SerializedName("stat_collection_change_url")
    private String mStatCollectionChangeUrl;
    @SerializedName("stat_collection_more_url")
    private String mStatCollectionMoreUrl;
    @SerializedName("next_url")
    private String mNextUrl;

    public SimpleChannelUrlModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * The order is collection, change stat, more stat, next. Because all four are strings,
     * swapping two writes without swapping the reads would silently exchange their values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mCollectionUrl);
        dest.writeString(this.mStatCollectionChangeUrl);
        dest.writeString(this.mStatCollectionMoreUrl);
        dest.writeString(this.mNextUrl);
    }
    /**
     * Reads in the same order writeToParcel writes, after the base constructor has taken its part;
     * null strings come back as null.
     */
    protected SimpleChannelUrlModel(Parcel in) {
        super(in);
        this.mCollectionUrl = in.readString();
        this.mStatCollectionChangeUrl = in.readString();
        this.mStatCollectionMoreUrl = in.readString();
        this.mNextUrl = in.readString();
    }
}
