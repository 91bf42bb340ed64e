/*
 * Describes a corner badge: an image address, a position string, and the image's width and height.
 * It is filled by Gson through the SerializedName keys or by fillWithJSONObject. The object is
 * parcelled as two strings followed by two ints.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 角标信息：角标图片、位置和图片尺寸
 */
public class TagInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("image_url")
    private String image_url;

    /** 角标位置 */
    @SerializedName("tag_position")
    private String tag_position;

    /**
     * This is a primitive int, so a width that was never set reads as 0 rather than null.
     */
    @SerializedName("image_width")
    private int imageWidth;

    @SerializedName("image_height")
    private int imageHeight;

    public TagInfoModel() {
        super();
    }

    /**
     * Strings are read with readString and sizes with readInt, in the order writeToParcel writes
     * them. Mixing the order would misread the bytes, not just swap values.
     */
    private TagInfoModel(Parcel in) {
        super(in);
        image_url = in.readString();
        tag_position = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<TagInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(image_url);
        dest.writeString(tag_position);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
    }

    public static final Parcelable.Creator<TagInfoModel> CREATOR = new Parcelable.Creator<TagInfoModel>() {
        public TagInfoModel createFromParcel(Parcel in) {
            return new TagInfoModel(in);
        }

        public TagInfoModel[] newArray(int size) {
            return new TagInfoModel[size];
        }
    };

    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        image_url = json.optString("image_url");
        tag_position = json.optString("tag_position");
        // optInt gives 0 when the key is missing or not numeric. A value sent as the string "120"
        // is still parsed to 120, and 120.7 becomes 120.
        imageWidth = json.optInt("image_width");
        imageHeight = json.optInt("image_height");
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTag_position() {
        return tag_position;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
