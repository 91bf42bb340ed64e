/*
 * Holds one live-stream emoji: key, count, image address and a default flag. Gson fills it from
 * the JSON keys, and the parcel path carries the four fields after the base data. setKey and
 * setNum let callers change the key and count after parsing.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 直播表情：表情 key、数量、图片地址；默认表情用内置图片
 */
public class LiveEmojiInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("key")
    private String key;

    /** 发送数量 */
    @SerializedName("num")
    private int num;

    @SerializedName("url")
    private String url;

    /** Y 为内置默认表情 */
    @SerializedName("is_default")
    private String isDefault;

    public LiveEmojiInfoModel() {
        super();
    }

    private LiveEmojiInfoModel(Parcel in) {
        super(in);
        key = in.readString();
        // num is an int, so it is read with readInt where the other fields use readString. The
        // int/string pattern must match writeToParcel field for field.
        num = in.readInt();
        url = in.readString();
        isDefault = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveEmojiInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(key);
        dest.writeInt(num);
        dest.writeString(url);
        dest.writeString(isDefault);
    }

    public static final Parcelable.Creator<LiveEmojiInfoModel> CREATOR = new Parcelable.Creator<LiveEmojiInfoModel>() {
        public LiveEmojiInfoModel createFromParcel(Parcel in) {
            return new LiveEmojiInfoModel(in);
        }

        public LiveEmojiInfoModel[] newArray(int size) {
            return new LiveEmojiInfoModel[size];
        }
    };

    /**
     * Only the exact string "Y" counts. A null or any other value means the emoji is not a
     * built-in one.
     */
    public boolean isDefault() {
        return "Y".equals(isDefault);
    }

    public String getKey() {
        return key;
    }

    public int getNum() {
        return num;
    }

    public String getUrl() {
        return url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
