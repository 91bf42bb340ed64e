/*
 * Carries a debug text, a feedback text and a list of KeyValueListModel entries. The
 * SerializedName annotations map the JSON keys debug_text and fb_text for Gson, and getGsonType
 * names the target type. The class also travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep one order: superclass data, debugText, list,
 * then fbText.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HotFeedBackModel extends BasicProObject {
    @SerializedName("debug_text")
    private String debugText;
    private ArrayList<KeyValueListModel> list;
    @SerializedName("fb_text")
    private String fbText;

    public String getDebugText() {
        return debugText;
    }

    public void setDebugText(String debugText) {
        this.debugText = debugText;
    }

    public ArrayList<KeyValueListModel> getList() {
        return list;
    }

    public void setList(ArrayList<KeyValueListModel> list) {
        this.list = list;
    }

    public String getFbText() {
        return fbText;
    }

    public void setFbText(String fbText) {
        this.fbText = fbText;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<HotFeedBackModel>() {
        }.getType();
    }

    public static final Parcelable.Creator<HotFeedBackModel> CREATOR = new Parcelable.Creator<HotFeedBackModel>() {
        @Override
        public HotFeedBackModel createFromParcel(Parcel in) {
            return new HotFeedBackModel(in);
        }

        @Override
        public HotFeedBackModel[] newArray(int size) {
            return new HotFeedBackModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.debugText);
        // writeTypedList writes an element count and then each entry through its own
        // writeToParcel. A null list is written as a -1 count, which createTypedArrayList reads
        // back as null.
        dest.writeTypedList(this.list);
        dest.writeString(this.fbText);
    }

    public HotFeedBackModel() {
    }

    protected HotFeedBackModel(Parcel in) {
        super(in);
        this.debugText = in.readString();
        // Each entry is rebuilt through KeyValueListModel.CREATOR, the same element type that was
        // written. Reading the list at any other position would shift fbText and corrupt it.
        this.list = in.createTypedArrayList(KeyValueListModel.CREATOR);
        this.fbText = in.readString();
    }
}
