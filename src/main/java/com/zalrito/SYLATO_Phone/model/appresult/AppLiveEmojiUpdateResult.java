/*
 * Holds an emoji update response whose only own data is a list of LiveEmojiInfoModel under JSON
 * key emoji_info. It extends BasicProObject directly, so its Parcel layout is whatever
 * BasicProObject writes followed by the typed emoji list. The Parcel constructor reads them back
 * in that order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppLiveEmojiUpdateResult extends BasicProObject {
    @SerializedName("emoji_info")
    private ArrayList<LiveEmojiInfoModel> emojiInfo;


    /**
     * No setter exists, so the list is filled only by JSON decoding or the Parcel constructor. It
     * stays null when the key is absent from the JSON.
     */
    public ArrayList<LiveEmojiInfoModel> getEmojiInfo() {
        return emojiInfo;
    }

    public static final Parcelable.Creator<AppLiveEmojiUpdateResult> CREATOR = new Parcelable.Creator<AppLiveEmojiUpdateResult>() {
        @Override
        public AppLiveEmojiUpdateResult createFromParcel(Parcel source) {
            return new AppLiveEmojiUpdateResult(source);
        }

        @Override
        public AppLiveEmojiUpdateResult[] newArray(int size) {
            return new AppLiveEmojiUpdateResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<AppLiveEmojiUpdateResult>(){}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.emojiInfo);
    }

    public AppLiveEmojiUpdateResult() {
    }

    protected AppLiveEmojiUpdateResult(Parcel in) {
        super(in);
        this.emojiInfo = in.createTypedArrayList(LiveEmojiInfoModel.CREATOR);
    }
}
