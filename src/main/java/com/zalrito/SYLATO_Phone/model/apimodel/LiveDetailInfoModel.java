/*
 * Describes the state of one live broadcast: a status text and code, a replay address and how to
 * open it, subscription info, stream info and an activity section. Gson fills it from the
 * annotated keys, and isLiveDelete reads the status code. The parcel holds the parent's fields,
 * the four strings, then the subscription, activity and stream objects in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 直播详情模型
 */
public class LiveDetailInfoModel extends BasicProObject {

    @SerializedName("stat_text")
    private String statText;//直播状态文字
    /**
     * When an object is built through the no-argument constructor and the server omits live_stat,
     * the field keeps "0". The parcel constructor replaces it with whatever was written, null
     * included.
     */
    @SerializedName("live_stat")
    private String liveStat = "0";//直播状态,默认为"0"
    @SerializedName("subscribe_info")
    private LiveSubscribeInfoModel subscribeInfo;//直播预约信息详情模型
    @SerializedName("replay_url")
    private String replayUrl;//直播回看地址
    @SerializedName("replay_type")
    private String replayType;//回放地址跳转方式
    @SerializedName("stream_info")
    private StreamInfoModel streamInfo;//视频流信息
    @SerializedName("activity_info")
    private LiveActivityInfoModel activityInfo;//直播活动信息

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveDetailInfoModel>() {
        }.getType();
    }

    public String getStatText() {
        return statText;
    }

    public void setStatText(String statText) {
        this.statText = statText;
    }

    public String getLiveStat() {
        return liveStat;
    }

    public void setLiveStat(String liveStat) {
        this.liveStat = liveStat;
    }

    /**
     * Only the exact code "6" counts as deleted, so the default "0", null or any other code gives
     * false.
     */
    public boolean isLiveDelete() {
        //是否删除该直播
        return "6".equals(liveStat);
    }

    public LiveSubscribeInfoModel getSubscribeInfo() {
        return subscribeInfo;
    }

    public void setSubscribeInfo(LiveSubscribeInfoModel subscribeInfo) {
        this.subscribeInfo = subscribeInfo;
    }

    public String getReplayUrl() {
        return replayUrl;
    }

    public void setReplayUrl(String replayUrl) {
        this.replayUrl = replayUrl;
    }

    public String getReplayType() {
        return replayType;
    }

    public StreamInfoModel getStreamInfo() {
        return streamInfo;
    }

    public LiveActivityInfoModel getActivityInfo() {
        return activityInfo;
    }

    public LiveDetailInfoModel() {

    }

    protected LiveDetailInfoModel(Parcel in) {
        super(in);
        this.statText = in.readString();
        this.liveStat = in.readString();
        this.replayUrl = in.readString();
        this.replayType = in.readString();
        // The nested objects are read after all four strings and in the order subscription,
        // activity, stream, matching writeToParcel even though the fields are declared in a
        // different order. Each comes back null if null was written.
        this.subscribeInfo = in.readParcelable(LiveSubscribeInfoModel.class.getClassLoader());
        this.activityInfo = in.readParcelable(LiveActivityInfoModel.class.getClassLoader());
        this.streamInfo = in.readParcelable(StreamInfoModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.statText);
        dest.writeString(this.liveStat);
        dest.writeString(this.replayUrl);
        dest.writeString(this.replayType);
        // writeParcelable stores each nested object with its class name so the reading side can
        // find its creator. Changing this order requires the same change in the parcel
        // constructor.
        dest.writeParcelable(this.subscribeInfo, flags);
        dest.writeParcelable(this.activityInfo, flags);
        dest.writeParcelable(this.streamInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LiveDetailInfoModel> CREATOR = new Parcelable.Creator<LiveDetailInfoModel>() {
        @Override
        public LiveDetailInfoModel createFromParcel(Parcel source) {
            return new LiveDetailInfoModel(source);
        }

        @Override
        public LiveDetailInfoModel[] newArray(int size) {
            return new LiveDetailInfoModel[size];
        }
    };
}
