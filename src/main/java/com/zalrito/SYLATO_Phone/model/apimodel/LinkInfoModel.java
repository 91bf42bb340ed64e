/*
 * Pairs an icon address with a nested RecommendItemModel describing what to open, filled by Gson
 * from the icon_url and open_info keys and passed around as a Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LinkInfoModel extends BasicProObject {

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures LinkInfoModel so Gson can deserialize into
        // this exact class.
        return new TypeToken<LinkInfoModel>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected LinkInfoModel(Parcel in) {
        super(in);
        this.iconUrl = in.readString();
        // Must read in the same order writeToParcel writes: parent fields, then the icon string,
        // then the nested object. The nested object is rebuilt with RecommendItemModel's class
        // loader and comes back null if it was null when written.
        this.openInfo = (RecommendItemModel) in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.iconUrl);
        dest.writeParcelable(openInfo, flags);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @SerializedName("icon_url")
    private String iconUrl;

    public RecommendItemModel getOpenInfo() {
        return openInfo;
    }

    public void setOpenInfo(RecommendItemModel openInfo) {
        this.openInfo = openInfo;
    }

    @SerializedName("open_info")
    private RecommendItemModel openInfo;

    public LinkInfoModel() {
        super();
    }

    public static final Parcelable.Creator<LinkInfoModel> CREATOR = new Parcelable.Creator<LinkInfoModel>() {
        public LinkInfoModel createFromParcel(Parcel source) {
            return new LinkInfoModel(source);
        }

        public LinkInfoModel[] newArray(int size) {
            return new LinkInfoModel[size];
        }
    };

}
