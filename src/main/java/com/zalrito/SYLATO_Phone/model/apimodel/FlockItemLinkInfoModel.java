/*
 * Holds the title and thumbnail url of a link entry, filled by Gson from the title and thumb_url
 * keys and editable through the setters. Its parcel form is the base data followed by title and
 * thumbUrl, which the private constructor reads back in that order for CREATOR.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 水滴链接类条目的标题和封面
 */
public class FlockItemLinkInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;

    @SerializedName("thumb_url")
    private String thumbUrl;

    public FlockItemLinkInfoModel() {
        super();
    }

    /**
     * Both fields are strings, so reading them in the wrong order would swap title and thumbnail
     * without any error.
     */
    private FlockItemLinkInfoModel(Parcel in) {
        super(in);
        title = in.readString();
        thumbUrl = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockItemLinkInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(thumbUrl);
    }

    public static final Parcelable.Creator<FlockItemLinkInfoModel> CREATOR = new Parcelable.Creator<FlockItemLinkInfoModel>() {
        public FlockItemLinkInfoModel createFromParcel(Parcel in) {
            return new FlockItemLinkInfoModel(in);
        }

        public FlockItemLinkInfoModel[] newArray(int size) {
            return new FlockItemLinkInfoModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * The setters change only this object; a parcel written earlier keeps the values it was
     * written with.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
