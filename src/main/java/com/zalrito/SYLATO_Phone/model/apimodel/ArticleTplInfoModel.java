/*
 * Holds a template's name and url, filled by Gson through the SerializedName keys and passed
 * between Android components as a Parcelable. The private Parcel constructor and writeToParcel
 * must handle the fields in one order, after the base class's own data. CREATOR is the entry point
 * Android uses to rebuild an instance from a parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 文章详情模板：模板名称和模板包地址
 */
public class ArticleTplInfoModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    public ArticleTplInfoModel() {
        super();
    }

    /**
     * Reads the base data through super(in) first, then name and url, in the order writeToParcel
     * wrote them.
     */
    private ArticleTplInfoModel(Parcel in) {
        super(in);
        name = in.readString();
        url = in.readString();
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleTplInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<ArticleTplInfoModel> CREATOR = new Parcelable.Creator<ArticleTplInfoModel>() {
        public ArticleTplInfoModel createFromParcel(Parcel in) {
            return new ArticleTplInfoModel(in);
        }

        public ArticleTplInfoModel[] newArray(int size) {
            return new ArticleTplInfoModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
