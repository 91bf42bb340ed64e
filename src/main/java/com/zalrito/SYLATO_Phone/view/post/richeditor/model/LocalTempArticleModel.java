/*
 * Holds a locally kept snapshot of a rich-editor article: a status string, the ordered content
 * blocks, a long timestamp and an image flag. Gson maps it to and from JSON through the
 * SerializedName keys, and Parcel carries it between Android components by writing the fields in
 * one fixed order and reading them back in that same order.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocalTempArticleModel implements Parcelable {

    /**
     * Gson maps the key "statue", not "status", onto this field, so JSON must use that spelling.
     */
    @SerializedName("statue")
    private String status;

    @SerializedName("datas")
    private List<RichEditArticleData> dataList;

    @SerializedName("time")
    private long time;

    @SerializedName("has_image")
    private boolean hasImage;

    public LocalTempArticleModel() {
    }

    public List<RichEditArticleData> getDataList() {
        return dataList;
    }

    public long getTime() {
        return time;
    }

    public boolean getHasImage() {
        return hasImage;
    }

    /**
     * Reads status, list, time and flag in exactly the order writeToParcel writes them; reordering
     * either side shifts every later field.
     */
    protected LocalTempArticleModel(Parcel in) {
        status = in.readString();
        dataList = in.createTypedArrayList(RichEditArticleData.CREATOR);
        time = in.readLong();
        // The boolean travels as one byte: 1 for true, 0 for false, and any nonzero byte reads
        // back as true.
        hasImage = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeTypedList(dataList);
        dest.writeLong(time);
        dest.writeByte((byte) (hasImage ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LocalTempArticleModel> CREATOR = new Parcelable.Creator<LocalTempArticleModel>() {
        @Override
        public LocalTempArticleModel createFromParcel(Parcel in) {
            return new LocalTempArticleModel(in);
        }

        @Override
        public LocalTempArticleModel[] newArray(int size) {
            return new LocalTempArticleModel[size];
        }
    };
}
