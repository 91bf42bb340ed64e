/*
 * Holds settings for live animations: a base address for animations, an on/off flag, a heartbeat
 * interval kept as text, the wsUrl address and an integer array of limits. Getters turn the raw
 * strings into usable values. The parcel stores the parent's fields, four strings and the array in
 * a fixed order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 直播动画相关配置Model类
 */
public class LiveEmojiConfigModel extends BasicProObject {
    @SerializedName("emoji_api")
    private String emojiApi;//动画基础地址
    private String close;//是否关闭，N表示打开，其他(包括为空)表示关闭功能
    @SerializedName("heartbeat_time")
    private String heartBeatTime;
    @SerializedName("ws_url")
    private String wsUrl;
    @SerializedName("limitation")
    private int[] limitation;

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveEmojiConfigModel>() {
        }.getType();
    }

    // 未配置时返回-1
    public int getHeartBeatTime() {
        // Null or empty text gives -1; otherwise Integer.parseInt runs, so "30" gives 30 and a
        // non-numeric value such as "30s" throws NumberFormatException.
        if (TextUtils.isEmpty(heartBeatTime)) {
            return -1;
        }
        return Integer.parseInt(heartBeatTime);
    }

    public String getWsUrl() {
        return wsUrl;
    }

    /**
     * Anything but the exact string "N" disables the feature, so null, "" and "n" all return true.
     */
    public boolean isClose() {
        //返回true,表示功能关闭，不加载动画
        return !"N".equals(close);
    }

    public String getEmojiApi() {
        return emojiApi;
    }

    public int[] getLimitation() {
        return limitation;
    }

    public LiveEmojiConfigModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.close);
        dest.writeString(this.heartBeatTime);
        dest.writeString(this.wsUrl);
        dest.writeString(this.emojiApi);
        dest.writeIntArray(this.limitation);
    }

    protected LiveEmojiConfigModel(Parcel in) {
        super(in);
        this.close = in.readString();
        this.heartBeatTime = in.readString();
        this.wsUrl = in.readString();
        this.emojiApi = in.readString();
        // writeIntArray stores a null array as a marker, so createIntArray returns null here
        // rather than an empty array.
        this.limitation = in.createIntArray();
    }


    public static final Parcelable.Creator<LiveEmojiConfigModel> CREATOR = new Parcelable.Creator<LiveEmojiConfigModel>() {
        @Override
        public LiveEmojiConfigModel createFromParcel(Parcel source) {
            return new LiveEmojiConfigModel(source);
        }

        @Override
        public LiveEmojiConfigModel[] newArray(int size) {
            return new LiveEmojiConfigModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
