/*
 * Collects the data of one picture through setters and has no getters. Gson maps the fields to
 * url, target, desc, width and height through the Type from getGsonType, and the Parcel
 * constructor and writeToParcel carry them after the parent state. CREATOR rebuilds an instance
 * from a Parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 交给文章模板 JS（tpl_init.setTplMediaInfo）的图片信息
 */
public class ArticlePicModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("url")
    private String url;

    @SerializedName("target")
    private String target;

    /** 图片说明 */
    @SerializedName("desc")
    private String decs;

    /**
     * width and height are strings, so Gson writes them as JSON strings, for example "640" rather
     * than 640.
     */
    @SerializedName("width")
    private String width;

    @SerializedName("height")
    private String height;

    public ArticlePicModel() {
        super();
    }

    /**
     * Read order after the parent is url, target, decs, width, height, matching writeToParcel; any
     * new field must take the same slot in both.
     */
    private ArticlePicModel(Parcel in) {
        super(in);
        url = in.readString();
        target = in.readString();
        decs = in.readString();
        width = in.readString();
        height = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticlePicModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(target);
        dest.writeString(decs);
        dest.writeString(width);
        dest.writeString(height);
    }

    public static final Parcelable.Creator<ArticlePicModel> CREATOR = new Parcelable.Creator<ArticlePicModel>() {
        public ArticlePicModel createFromParcel(Parcel in) {
            return new ArticlePicModel(in);
        }

        public ArticlePicModel[] newArray(int size) {
            return new ArticlePicModel[size];
        }
    };

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Sets the value that Gson writes under the "desc" key.
     */
    public void setDecs(String decs) {
        this.decs = decs;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
