/*
 * Describes one channel entry for a list: titles, images, an API URL, four stat URLs and a data
 * type, all filled by Gson from the annotated keys. It also implements MultiItemEntity, so a
 * multi-type adapter can pick a layout from getItemType. itemType and isHead are changed through
 * their setters. Gallery and collection lists are attached through setters as well. Only the
 * sixteen annotated strings travel through a Parcel, written and read in the same order after the
 * superclass data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ChannelChoiceModel extends BasicProObject implements MultiItemEntity{

    /**
     * This is the view type handed to the adapter by getItemType; it starts at 2 and changes only
     * through setItemType.
     */
    private int itemType = 2;
    /**
     * Marks an entry as a header; it is false until setHead is called.
     */
    private boolean isHead = false;

    @SerializedName("promotion_pic")
    private String mPromotionPic;
    @SerializedName("need_userinfo")
    private String mNeedUserinfo;
    @SerializedName("pk")
    private String mPk;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("slogan")
    private String mSlogan;
    @SerializedName("pic")
    private String mPic;
    @SerializedName("large_pic")
    private String mLargePic;
    @SerializedName("api_url")
    private String mApiUrl;
    @SerializedName("list_icon")
    private String mListIcon;
    @SerializedName("list_stitle")
    private String mListStitle;
    /**
     * isFlock compares this value against "flock".
     */
    @SerializedName("data_type")
    private String mDataType;
    @SerializedName("block_color")
    private String mBlockColor;
    @SerializedName("stat_subscribe_url")
    private String mStatSubscribeUrl;
    @SerializedName("stat_unsubscribe_url")
    private String mStatUnsubscribeUrl;
    @SerializedName("stat_read_url")
    private String mStatReadUrl;
    @SerializedName("stat_click_url")
    private String mStatClickUrl;

    private List<RecommendItemModel> mGallery;
    private List<CollectionModel> mCollection;

    public String getPromotionPic() {
        return mPromotionPic;
    }

    public void setPromotionPic(String mPromotionPic) {
        this.mPromotionPic = mPromotionPic;
    }

    public String getNeedUserinfo() {
        return mNeedUserinfo;
    }

    public void setNeedUserinfo(String mNeedUserinfo) {
        this.mNeedUserinfo = mNeedUserinfo;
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

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getSlogan() {
        return mSlogan;
    }

    public void setSlogan(String mSlogan) {
        this.mSlogan = mSlogan;
    }

    public String getPic() {
        return mPic;
    }

    public void setPic(String mPic) {
        this.mPic = mPic;
    }

    public String getLargePic() {
        return mLargePic;
    }

    public void setLargePic(String mLargePic) {
        this.mLargePic = mLargePic;
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public void setApiUrl(String mApiUrl) {
        this.mApiUrl = mApiUrl;
    }

    public String getListIcon() {
        return mListIcon;
    }

    public void setListIcon(String mListIcon) {
        this.mListIcon = mListIcon;
    }

    public String getListStitle() {
        return mListStitle;
    }

    public void setListStitle(String mListStitle) {
        this.mListStitle = mListStitle;
    }

    public String getDataType() {
        return mDataType;
    }

    public void setDataType(String mDataType) {
        this.mDataType = mDataType;
    }

    public String getBlockColor() {
        return mBlockColor;
    }

    public void setBlockColor(String mBlockColor) {
        this.mBlockColor = mBlockColor;
    }

    public String getStatSubscribeUrl() {
        return mStatSubscribeUrl;
    }

    public void setStatSubscribeUrl(String mStatSubscribeUrl) {
        this.mStatSubscribeUrl = mStatSubscribeUrl;
    }

    public String getStatUnsubscribeUrl() {
        return mStatUnsubscribeUrl;
    }

    public void setStatUnsubscribeUrl(String mStatUnsubscribeUrl) {
        this.mStatUnsubscribeUrl = mStatUnsubscribeUrl;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public void setStatReadUrl(String mStatReadUrl) {
        this.mStatReadUrl = mStatReadUrl;
    }

    public String getStatClickUrl() {
        return mStatClickUrl;
    }

    public void setStatClickUrl(String mStatClickUrl) {
        this.mStatClickUrl = mStatClickUrl;
    }

    /**
     * An exact, case-sensitive match: "flock" gives true, while "Flock" or null give false.
     */
    public boolean isFlock(){
        return "flock".equals(mDataType);
    }

    public ChannelChoiceModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass data, then the sixteen strings. itemType, isHead, mGallery and
        // mCollection are not written, so a copy rebuilt from a Parcel has itemType 2, isHead
        // false and null lists.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPromotionPic);
        dest.writeString(this.mNeedUserinfo);
        dest.writeString(this.mPk);
        dest.writeString(this.mTitle);
        dest.writeString(this.mSlogan);
        dest.writeString(this.mPic);
        dest.writeString(this.mLargePic);
        dest.writeString(this.mApiUrl);
        dest.writeString(this.mListIcon);
        dest.writeString(this.mListStitle);
        dest.writeString(this.mDataType);
        dest.writeString(this.mBlockColor);
        dest.writeString(this.mStatSubscribeUrl);
        dest.writeString(this.mStatUnsubscribeUrl);
        dest.writeString(this.mStatReadUrl);
        dest.writeString(this.mStatClickUrl);
    }

    /**
     * Reads in exactly the write order. Since every field is a String, swapping two lines would
     * not fail; it would quietly put each value in the other field.
     */
    protected ChannelChoiceModel(Parcel in) {
        super(in);
        this.mPromotionPic = in.readString();
        this.mNeedUserinfo = in.readString();
        this.mPk = in.readString();
        this.mTitle = in.readString();
        this.mSlogan = in.readString();
        this.mPic = in.readString();
        this.mLargePic = in.readString();
        this.mApiUrl = in.readString();
        this.mListIcon = in.readString();
        this.mListStitle = in.readString();
        this.mDataType = in.readString();
        this.mBlockColor = in.readString();
        this.mStatSubscribeUrl = in.readString();
        this.mStatUnsubscribeUrl = in.readString();
        this.mStatReadUrl = in.readString();
        this.mStatClickUrl = in.readString();
    }

    public static final Creator<ChannelChoiceModel> CREATOR = new Creator<ChannelChoiceModel>() {
        @Override
        public ChannelChoiceModel createFromParcel(Parcel source) {
            return new ChannelChoiceModel(source);
        }

        @Override
        public ChannelChoiceModel[] newArray(int size) {
            return new ChannelChoiceModel[size];
        }
    };

    /**
     * Gives Gson the concrete ChannelChoiceModel type through an anonymous TypeToken subclass.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelChoiceModel>(){}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Part of MultiItemEntity; the multi-type adapter chooses the layout for this entry from this
     * number, so it should match a type the adapter knows.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int type) {
        this.itemType = type;
    }

    public boolean isHead() {
        return isHead;
    }

    public void setHead(boolean head) {
        isHead = head;
    }

    public List<RecommendItemModel> getGallery() {
        return mGallery;
    }

    public void setGallery(List<RecommendItemModel> gallery) {
        this.mGallery = gallery;
    }

    public List<CollectionModel> getCollection() {
        return mCollection;
    }

    public void setCollection(List<CollectionModel> collection) {
        this.mCollection = collection;
    }
}
