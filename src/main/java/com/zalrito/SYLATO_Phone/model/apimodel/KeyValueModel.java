/*
 * Holds a title and value pair plus a delete_block flag. Gson fills the fields, and Parcels carry
 * them as three strings after the base data, in the order title, value, deleteBlock.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 标题/取值对（热词、举报理由等）
 */
public class KeyValueModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;

    @SerializedName("value")
    private String value;

    /** Y 时选中后同时删除频道 */
    @SerializedName("delete_block")
    private String deleteBlock;

    public KeyValueModel() {
        super();
    }

    /**
     * Reads title, value, deleteBlock to match writeToParcel. A new field has to be added at the
     * same position in both methods.
     */
    private KeyValueModel(Parcel in) {
        super(in);
        title = in.readString();
        value = in.readString();
        deleteBlock = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<KeyValueModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(value);
        dest.writeString(deleteBlock);
    }

    public static final Parcelable.Creator<KeyValueModel> CREATOR = new Parcelable.Creator<KeyValueModel>() {
        public KeyValueModel createFromParcel(Parcel in) {
            return new KeyValueModel(in);
        }

        public KeyValueModel[] newArray(int size) {
            return new KeyValueModel[size];
        }
    };

    /**
     * Exact, case-sensitive match. "Y" gives true, while "y", "N" or a missing key (null field)
     * give false.
     */
    public boolean isDeleteBlock() {
        return "Y".equals(deleteBlock);
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
