/*
 * Holds the subscribe settings of a live room: an on/off flag, the addresses for subscribing,
 * fetching and cancelling, a notice shown after success, toolbar text and a subscribe type. Gson
 * fills it from JSON, and boolean helpers turn the string flags into decisions. writeToParcel and
 * the Parcel constructor carry the seven fields in one order, with the two nested models written
 * as whole parcelables. subscribeGet and subscribeType have getters but no setters, so only JSON
 * or a parcel can set them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LiveSubscribeInfoModel extends BasicProObject {

    //是否开启订阅功能
    @SerializedName("is_able")
    private String isAble;

    //订阅提交地址
    @SerializedName("subscribe_set")
    private String subscribeSet;

    //订阅获取地址
    @SerializedName("subscribe_get")
    private String subscribeGet;

    //取消订阅提交地址
    @SerializedName("subscribe_cancel")
    private String subscribeCancel;

    //订阅成功情况下弹窗提示
    @SerializedName("subscribe_notice")
    private PushDataModel subscribeNotice;

    //该直播间开始直播前的文案
    @SerializedName("subscribe_toolbar")
    private LiveSubscribeToolbarModel subscribeToolbar;
    //订阅类型（sub:仅订阅    push:订阅+推送）
    @SerializedName("subscribe_type")
    private String subscribeType;

    /**
     * Only the exact lowercase "push" gives true, so "sub", "PUSH" and null all count as not
     * pushing.
     */
    public boolean isPushSubscribeType(){
        return "push".equals(subscribeType);
    }

    public String getSubscribeType(){
        return subscribeType;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveSubscribeInfoModel>() {
        }.getType();
    }

    public String getIsAble() {
        return isAble;
    }

    public void setIsAble(String isAble) {
        this.isAble = isAble;
    }

    /**
     * The check is case-sensitive, so "y" gives false here, unlike LiveShopModel.isShopLiving,
     * which ignores case. A null flag counts as disabled.
     */
    public boolean isAbleSubscribe() {
        return "Y".equals(isAble);
    }

    public String getSubscribeSet() {
        return subscribeSet;
    }

    public void setSubscribeSet(String subscribeSet) {
        this.subscribeSet = subscribeSet;
    }

    public String getSubscribeCancel() {
        return subscribeCancel;
    }

    public void setSubscribeCancel(String subscribeCancel) {
        this.subscribeCancel = subscribeCancel;
    }

    public PushDataModel getSubscribeNotice() {
        return subscribeNotice;
    }

    public void setSubscribeNotice(PushDataModel subscribeNotice) {
        this.subscribeNotice = subscribeNotice;
    }

    public LiveSubscribeToolbarModel getSubscribeToolbar() {
        return subscribeToolbar;
    }

    public void setSubscribeToolbar(LiveSubscribeToolbarModel subscribeToolbar) {
        this.subscribeToolbar = subscribeToolbar;
    }

    public String getSubscribeGet() {
        return subscribeGet;
    }

    public LiveSubscribeInfoModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first to match super(in). The fields that follow, subscribeType last,
        // must keep the same order as the reads in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.isAble);
        dest.writeString(this.subscribeSet);
        dest.writeString(this.subscribeGet);
        dest.writeString(this.subscribeCancel);
        // Both nested models may be null; writeParcelable records that, and readParcelable then
        // gives null back.
        dest.writeParcelable(this.subscribeNotice, flags);
        dest.writeParcelable(this.subscribeToolbar, flags);
        dest.writeString(this.subscribeType);
    }

    protected LiveSubscribeInfoModel(Parcel in) {
        super(in);
        this.isAble = in.readString();
        this.subscribeSet = in.readString();
        this.subscribeGet = in.readString();
        this.subscribeCancel = in.readString();
        // Each nested model is read with its own class loader so the parcel can find its CREATOR.
        this.subscribeNotice = in.readParcelable(PushDataModel.class.getClassLoader());
        this.subscribeToolbar = in.readParcelable(LiveSubscribeToolbarModel.class.getClassLoader());
        this.subscribeType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<LiveSubscribeInfoModel> CREATOR = new Parcelable.Creator<LiveSubscribeInfoModel>() {
        @Override
        public LiveSubscribeInfoModel createFromParcel(Parcel source) {
            return new LiveSubscribeInfoModel(source);
        }

        @Override
        public LiveSubscribeInfoModel[] newArray(int size) {
            return new LiveSubscribeInfoModel[size];
        }
    };
}
