/*
 * Holds a channel selection reply made of a gallery list, two collection lists and one info model,
 * all mapped by Gson from their JSON keys. For parceling, the base fields are written first, then
 * gallery, collection, group list and info. The parcel constructor reads them in exactly that
 * order, which differs from the field declaration order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CollectionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SimpleChannelUrlModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 为您精选频道列表
 */
public class ChannelChoiceResult extends AppBasicProResult {
    @SerializedName("collection")
    private List<CollectionModel> mCollection;//第一部分的展示列表
    @SerializedName("group_list")
    private List<CollectionModel> mGroupList;//第二部分的展示列表
    @SerializedName("gallery")
    private List<RecommendItemModel> mGallery;//首部的广告栏
    @SerializedName("info")
    private SimpleChannelUrlModel mInfo;//功能推荐部分
    public List<CollectionModel> getCollection() {
        return mCollection;
    }

    public void setCollection(List<CollectionModel> mCollection) {
        this.mCollection = mCollection;
    }

    public List<CollectionModel> getGroupList() {
        return mGroupList;
    }

    public void setGroupList(List<CollectionModel> mGroupList) {
        this.mGroupList = mGroupList;
    }

    public List<RecommendItemModel> getGallery() {
        return mGallery;
    }

    public void setGallery(List<RecommendItemModel> mGallery) {
        this.mGallery = mGallery;
    }

    public SimpleChannelUrlModel getInfo() {
        return mInfo;
    }

    public void setInfo(SimpleChannelUrlModel mInfo) {
        this.mInfo = mInfo;
    }

    @Override
    public Type getGsonType() {
        // Returns this concrete class as a Gson Type, so deserialization fills the annotated
        // fields of this subclass.
        return new TypeToken<ChannelChoiceResult>() {
        }.getType();
    }

    public ChannelChoiceResult() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // If this write order changes without the same change in the constructor, each typed list
        // will be read with the wrong creator. A null list is written as a marker and read back as
        // null, not as an empty list.
        dest.writeTypedList(mGallery);
        dest.writeTypedList(mCollection);
        dest.writeTypedList(mGroupList);
        dest.writeParcelable(this.mInfo, flags);
    }

    protected ChannelChoiceResult(Parcel in) {
        super(in);
        this.mGallery = in.createTypedArrayList(RecommendItemModel.CREATOR);
        this.mCollection = in.createTypedArrayList(CollectionModel.CREATOR);
        this.mGroupList = in.createTypedArrayList(CollectionModel.CREATOR);
        // readParcelable restores the class that writeParcelable recorded in the parcel, resolved
        // through the class loader that loaded ChannelUrlModel.
        this.mInfo = in.readParcelable(ChannelUrlModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChannelChoiceResult> CREATOR = new Parcelable.Creator<ChannelChoiceResult>() {
        @Override
        public ChannelChoiceResult createFromParcel(Parcel source) {
            return new ChannelChoiceResult(source);
        }

        @Override
        public ChannelChoiceResult[] newArray(int size) {
            return new ChannelChoiceResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
