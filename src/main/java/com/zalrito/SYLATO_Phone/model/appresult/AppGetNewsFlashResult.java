/*
 * Holds one page of a news feed response: the article list, paging info that holds the next URL,
 * and a server tip message, all of them nullable. fromCache has no @SerializedName key; callers
 * set it through setFromCache and read it with isFromCache, and it survives parceling as a single
 * byte. getNextUrl reads through channelUrlModel, so callers need no null check of their own.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;

import java.lang.reflect.Type;
import java.util.List;

public class AppGetNewsFlashResult extends BasicProObject {

    @SerializedName("list")
    @Nullable
    private List<ArticleModel> list;

    @SerializedName("info")
    @Nullable
    private ChannelUrlModel channelUrlModel;

    @SerializedName("tip_msg")
    @Nullable
    private String tipMsg;

    /**
     * False until setFromCache is called.
     */
    private boolean fromCache;


    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetNewsFlashResult>(){ }.getType();
    }



    /**
     * Returns null when the info block is missing, and otherwise returns whatever ChannelUrlModel
     * reports as its next URL.
     */
    @Nullable
    public String getNextUrl(){
        if(this.channelUrlModel == null){
            return null;
        }
        return this.channelUrlModel.getNext_url();
    }

    /**
     * 获得新闻信息流
     * */
    @Nullable
    public List<ArticleModel> getList() {
        return list;
    }

    @Nullable
    public ChannelUrlModel getChannelUrlModel() {
        return channelUrlModel;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * 服务端传递过来的提示语
     * */
    @Nullable
    public String getTipMsg() {
        return tipMsg;
    }

    /**
     * The order is list, channel info, tip, then fromCache as byte 1 or 0. The Parcel constructor
     * must read in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
        dest.writeParcelable(this.channelUrlModel, flags);
        dest.writeString(this.tipMsg);
        dest.writeByte(this.fromCache ? (byte) 1 : (byte) 0);
    }

    public AppGetNewsFlashResult() {
    }

    protected AppGetNewsFlashResult(Parcel in) {
        super(in);
        // createTypedArrayList rebuilds each article through ArticleModel.CREATOR, and it returns
        // null if a null list was written.
        this.list = in.createTypedArrayList(ArticleModel.CREATOR);
        this.channelUrlModel = in.readParcelable(ChannelUrlModel.class.getClassLoader());
        this.tipMsg = in.readString();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.fromCache = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AppGetNewsFlashResult> CREATOR = new Parcelable.Creator<AppGetNewsFlashResult>() {
        @Override
        public AppGetNewsFlashResult createFromParcel(Parcel source) {
            return new AppGetNewsFlashResult(source);
        }

        @Override
        public AppGetNewsFlashResult[] newArray(int size) {
            return new AppGetNewsFlashResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
