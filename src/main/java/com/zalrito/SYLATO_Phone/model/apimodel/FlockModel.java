/*
 * Describes a flock as Gson maps it from JSON: its media list, a ChannelModel under block_info,
 * and show and click statistics URLs. It is Parcelable, writing these four fields after the
 * superclass state in the same order the Parcel constructor reads them, so both methods must
 * change together.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FlockModel extends BasicProObject {
    /**
     * Maps the JSON key media; getMedias and setmMedias read and replace this same list reference.
     */
    @SerializedName("media")
    private ArrayList<ArticleMediaModel> mMedias;
    @Override
    public Type getGsonType() {
        // The TypeToken subclass yields FlockModel as a reflective Type for Gson.
        return new TypeToken<FlockModel>() {
        }.getType();
    }
    public ArrayList<ArticleMediaModel> getMedias() {
        return mMedias;
    }

    public void setmMedias(ArrayList<ArticleMediaModel> mMedias) {
        this.mMedias = mMedias;
    }

    @SerializedName("block_info")
    private ChannelModel blockInfo;

    public ChannelModel getBlockInfo() {
        return blockInfo;
    }

    public void setBlockInfo(ChannelModel blockInfo) {
        this.blockInfo = blockInfo;
    }

    @SerializedName("stat_show_flock_url")
    private String statShowFlockUrl;

    @SerializedName("stat_click_flock_url")
    private String statClickFlockUrl;

    public String getStatShowFlockUrl() {
        return statShowFlockUrl;
    }

    public void setStatShowFlockUrl(String statShowFlockUrl) {
        this.statShowFlockUrl = statShowFlockUrl;
    }

    public String getStatClickFlockUrl() {
        return statClickFlockUrl;
    }

    public void setStatClickFlockUrl(String statClickFlockUrl) {
        this.statClickFlockUrl = statClickFlockUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null media list is written as a null marker, and createTypedArrayList turns it back
        // into null.
        dest.writeTypedList(this.mMedias);
        // blockInfo may be null, in which case readParcelable returns null; ChannelModel's class
        // loader is used to find its CREATOR.
        dest.writeParcelable(this.blockInfo, flags);
        dest.writeString(this.statShowFlockUrl);
        dest.writeString(this.statClickFlockUrl);
    }

    /**
     * Gson can use this no-argument constructor; every field starts null.
     */
    public FlockModel() {
    }

    protected FlockModel(Parcel in) {
        super(in);
        this.mMedias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        this.blockInfo = in.readParcelable(ChannelModel.class.getClassLoader());
        this.statShowFlockUrl = in.readString();
        this.statClickFlockUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FlockModel> CREATOR = new Parcelable.Creator<FlockModel>() {
        @Override
        public FlockModel createFromParcel(Parcel source) {
            return new FlockModel(source);
        }

        @Override
        public FlockModel[] newArray(int size) {
            return new FlockModel[size];
        }
    };
}
