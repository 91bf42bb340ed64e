/*
 * Describes one picture-news category with six string fields. They can be filled in two ways: by
 * Gson through the @SerializedName keys, or by fillWithJSONObject from an org.json object using
 * the same keys. Parcels carry the six strings after the base data in the order pk, title,
 * api_url, image, show_type, hidetabar. The setters let callers build a category by hand.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 图片新闻的分类：pk、标题、接口地址、图标、展示类型，hidetabar 为 Y 时不显示在分类栏
 */
public class PicNewsCategoryModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("pk")
    private String pk;

    @SerializedName("title")
    private String title;

    @SerializedName("api_url")
    private String api_url;

    @SerializedName("image")
    private String image;

    @SerializedName("show_type")
    private String show_type;

    @SerializedName("hidetabar")
    private String hidetabar;

    public PicNewsCategoryModel() {
        super();
    }

    /**
     * Must read the six strings in the same order writeToParcel writes them. Since all are
     * strings, a shift would not throw; it would put each value into the wrong field.
     */
    private PicNewsCategoryModel(Parcel in) {
        super(in);
        pk = in.readString();
        title = in.readString();
        api_url = in.readString();
        image = in.readString();
        show_type = in.readString();
        hidetabar = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PicNewsCategoryModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pk);
        dest.writeString(title);
        dest.writeString(api_url);
        dest.writeString(image);
        dest.writeString(show_type);
        dest.writeString(hidetabar);
    }

    public static final Parcelable.Creator<PicNewsCategoryModel> CREATOR = new Parcelable.Creator<PicNewsCategoryModel>() {
        public PicNewsCategoryModel createFromParcel(Parcel in) {
            return new PicNewsCategoryModel(in);
        }

        public PicNewsCategoryModel[] newArray(int size) {
            return new PicNewsCategoryModel[size];
        }
    };

    /**
     * A null object returns without touching the fields. Otherwise every field is overwritten, and
     * a key missing from the JSON replaces any earlier value with an empty string.
     */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        pk = json.optString("pk");
        title = json.optString("title");
        api_url = json.optString("api_url");
        image = json.optString("image");
        show_type = json.optString("show_type");
        hidetabar = json.optString("hidetabar");
    }

    public String getPk() {
        return pk;
    }

    public String getTitle() {
        return title;
    }

    public String getApi_url() {
        return api_url;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the raw flag with no boolean conversion, so "Y", "y" and null reach the caller
     * unchanged.
     */
    public String getHidetabar() {
        return hidetabar;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }
}
