/*
 * Holds the shop API settings of a live room: the goods list address, a refresh period kept as a
 * string, a tips address and a click-stats address. Gson fills the fields from JSON, and the
 * Parcel constructor reads back the four strings in the order writeToParcel wrote them. The fields
 * have only getters, so JSON or a parcel are the only ways to set them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LiveShopApiInfoModel extends BasicProObject{

    /**
     * Fallback period returned by getRefreshInterval when refreshTime is not a plain integer.
     */
    private static final int DEFAULT_INTERVAL=10;//默认刷新间隔
//    商品列表地址
    @SerializedName("api_url")
    private String apiUrl;

//    商品刷新频率
    @SerializedName("refresh_time")
    private String refreshTime;

//    商品提示地址
    @SerializedName("tips_api_url")
    private String tipsApiUrl;

//    商品统计地址
    @SerializedName("stat_click_url")
    private String statClickUrl;

    public LiveShopApiInfoModel() {
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public int getRefreshInterval() {
        // Integer.parseInt throws on null, on an empty string, on spaces or on decimals, so "15"
        // gives 15 while null, " 15" or "1.5" all fall through to 10. Negative or zero values such
        // as "0" parse and are returned as they are.
        try{
        return Integer.parseInt(refreshTime);
        }catch (Exception e){
        }
        return DEFAULT_INTERVAL;
    }

    public String getTipsApiUrl() {
        return tipsApiUrl;
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveShopApiInfoModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first, to match super(in) in the Parcel constructor, and the four
        // strings then follow in the order that constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.apiUrl);
        dest.writeString(this.refreshTime);
        dest.writeString(this.tipsApiUrl);
        dest.writeString(this.statClickUrl);
    }

    protected LiveShopApiInfoModel(Parcel in) {
        super(in);
        this.apiUrl = in.readString();
        this.refreshTime = in.readString();
        this.tipsApiUrl = in.readString();
        this.statClickUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<LiveShopApiInfoModel> CREATOR = new Parcelable.Creator<LiveShopApiInfoModel>() {
        @Override
        public LiveShopApiInfoModel createFromParcel(Parcel source) {
            return new LiveShopApiInfoModel(source);
        }

        @Override
        public LiveShopApiInfoModel[] newArray(int size) {
            return new LiveShopApiInfoModel[size];
        }
    };
}
