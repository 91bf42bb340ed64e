/*
 * Models an emoji instruction carrying a single action string, parsed by Gson under the key
 * action. It is passed between components as a Parcelable whose parent data is written before the
 * action.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class EmojiModel extends BasicProObject {
    private String action;

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.action);
    }

    public Type getGsonType() {
        return new TypeToken<EmojiModel>() {
        }.getType();
    }

    public EmojiModel() {
    }

    /**
     * Must read the parent's data via super(in) before the action, mirroring writeToParcel.
     */
    protected EmojiModel(Parcel in) {
        super(in);
        this.action = in.readString();
    }

    public static final Parcelable.Creator<EmojiModel> CREATOR = new Parcelable.Creator<EmojiModel>() {
        public EmojiModel createFromParcel(Parcel source) {
            return new EmojiModel(source);
        }

        public EmojiModel[] newArray(int size) {
            return new EmojiModel[size];
        }
    };

    /**
     * Case-sensitive exact match: "sync" gives true, while "Sync", null or any other action give
     * false.
     */
    public boolean isSync() {
        return "sync".equals(this.action);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
