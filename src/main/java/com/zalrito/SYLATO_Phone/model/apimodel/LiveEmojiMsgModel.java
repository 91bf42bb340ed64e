/*
 * Holds one emoji message that Gson fills from JSON keys such as "msg_type", "from_fd" and
 * "emoji_info", and that can travel between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the same six fields in the same order, after the parent's fields,
 * and CREATOR rebuilds an instance from that stream. Most fields have a getter and a setter;
 * connectTime has no setter and comes back scaled by getConnectTime.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LiveEmojiMsgModel extends BasicProObject{
    private String type;

    private String fd;

    @SerializedName("connect_time")
    private int connectTime;

    @SerializedName("msg_type")
    private String msgType;

    @SerializedName("from_fd")
    private String fromFd;

    //表情信息
    @SerializedName("emoji_info")
    private ArrayList<LiveEmojiInfoModel> emojiInfo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFd() {
        return fd;
    }

    public void setFd(String fd) {
        this.fd = fd;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getFromFd() {
        return fromFd;
    }

    public void setFromFd(String fromFd) {
        this.fromFd = fromFd;
    }

    public ArrayList<LiveEmojiInfoModel> getEmojiInfo() {
        return emojiInfo;
    }

    public void setEmojiInfo(ArrayList<LiveEmojiInfoModel> emojiInfo) {
        this.emojiInfo = emojiInfo;
    }

    public int getConnectTime() {
        // Returns the stored value times 1000, so a "connect_time" of 30 yields 30000. The field
        // itself stays unscaled, and that raw value is what goes into the parcel.
        return connectTime*1000;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveEmojiMsgModel>() {
        }.getType();
    }

    public LiveEmojiMsgModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before
        // reading. Every write below must keep the same order as the reads, or each field would
        // get the value meant for another.
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        dest.writeString(this.fd);
        dest.writeInt(this.connectTime);
        dest.writeString(this.msgType);
        dest.writeString(this.fromFd);
        // A null list is written as a marker, so createTypedArrayList gives null back rather than
        // an empty list.
        dest.writeTypedList(this.emojiInfo);
    }

    protected LiveEmojiMsgModel(Parcel in) {
        super(in);
        this.type = in.readString();
        this.fd = in.readString();
        this.connectTime = in.readInt();
        this.msgType = in.readString();
        this.fromFd = in.readString();
        // Each element is rebuilt through LiveEmojiInfoModel.CREATOR, so that class must write and
        // read its own fields in matching order.
        this.emojiInfo = in.createTypedArrayList(LiveEmojiInfoModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling, and newArray serves
     * typed arrays of this model.
     */
    public static final Parcelable.Creator<LiveEmojiMsgModel> CREATOR = new Parcelable.Creator<LiveEmojiMsgModel>() {
        @Override
        public LiveEmojiMsgModel createFromParcel(Parcel source) {
            return new LiveEmojiMsgModel(source);
        }

        @Override
        public LiveEmojiMsgModel[] newArray(int size) {
            return new LiveEmojiMsgModel[size];
        }
    };
}
