/*
 * Holds the name of a tag on an information page. Gson reads it from the "name" key, and it is
 * parcelled after the BasicProObject state.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 资讯页tag信息
 *
 */
public class ArticleTagInfoModel extends BasicProObject {

    @SerializedName("name")
    private String mTagName;

    public String getTagName() {
        return mTagName;
    }

    public void setTagName(String tagName) {
        this.mTagName = tagName;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleTagInfoModel>(){}.getType();
    }

    public ArticleTagInfoModel() {
    }

    // parcel
    protected ArticleTagInfoModel(Parcel in) {
        super(in);
        this.mTagName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTagName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild tag models through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ArticleTagInfoModel> CREATOR = new Parcelable.Creator<ArticleTagInfoModel>() {
        @Override
        public ArticleTagInfoModel createFromParcel(Parcel source) {
            return new ArticleTagInfoModel(source);
        }

        @Override
        public ArticleTagInfoModel[] newArray(int size) {
            return new ArticleTagInfoModel[size];
        }
    };
}
