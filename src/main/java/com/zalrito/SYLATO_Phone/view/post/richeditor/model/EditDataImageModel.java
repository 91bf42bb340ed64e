/*
 * One picture of an article item's image list. Gson reads it from JSON through the serialized
 * names, and it travels between screens as a Parcelable written and read in the order url, width,
 * height.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One picture of an article item's "imgarr" list.
 */
public class EditDataImageModel implements Parcelable {

    @SerializedName("url")
    private String url;

    @SerializedName("width")
    private String width;

    /**
     * Width and height arrive as strings, so callers must parse them before using them as sizes.
     */
    @SerializedName("height")
    private String height;

    /**
     * Reads in the order writeToParcel writes, and is reached only through CREATOR.
     */
    protected EditDataImageModel(Parcel in) {
        url = in.readString();
        width = in.readString();
        height = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(width);
        dest.writeString(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EditDataImageModel> CREATOR = new Creator<EditDataImageModel>() {
        @Override
        public EditDataImageModel createFromParcel(Parcel in) {
            return new EditDataImageModel(in);
        }

        @Override
        public EditDataImageModel[] newArray(int size) {
            return new EditDataImageModel[size];
        }
    };
}
