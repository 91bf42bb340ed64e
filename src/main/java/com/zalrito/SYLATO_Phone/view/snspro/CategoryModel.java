/*
 * Holds a text snippet and the open-target model for one category entry, filled either by Gson
 * through the annotated keys or by hand from an org.json object. The Parcel constructor must read
 * content and then the open-info model in the same order writeToParcel writes them.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class CategoryModel extends BasicProObject {
    private static final long serialVersionUID = 1L;
    public static final Parcelable.Creator<CategoryModel> CREATOR = new Parcelable.Creator<CategoryModel>() {
        public CategoryModel readFromParcel(Parcel source) {
            return new CategoryModel(source);
        }

        public CategoryModel[] newArrayImpl(int size) {
            return new CategoryModel[size];
        }

        @Override
        public CategoryModel createFromParcel(Parcel source) {
            return this.readFromParcel(source);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return this.newArrayImpl(size);
        }
    };
    @SerializedName("content")
    private String content;
    @SerializedName("open_info")
    private RecommendItemModel mOpenInfoProModel;

    public void fillWithJSONObject(JSONObject jsonObject) {
        // A null object leaves both fields unchanged. optString yields an empty string when
        // "content" is missing. A new RecommendItemModel is created every time, so the open-info
        // field is non-null after this call even when "open_info" is absent and optJSONObject
        // returns null.
        if(jsonObject != null) {
            this.content = jsonObject.optString("content");
            this.mOpenInfoProModel = new RecommendItemModel();
            JSONObject mOpenInfoProObject = jsonObject.optJSONObject("open_info");
            this.mOpenInfoProModel.fillWithJSONObject(mOpenInfoProObject);
        }

    }

    public CategoryModel() {
    }

    protected CategoryModel(Parcel in) {
        this.content = in.readString();
        // readValue restores null when writeValue stored null, so a missing open-info model
        // survives the round trip.
        this.mOpenInfoProModel = (RecommendItemModel)in.readValue(RecommendItemModel.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeValue(this.mOpenInfoProModel);
    }

    public int describeContents() {
        return 0;
    }

    public Type getGsonType() {
        // Captures the concrete type through an anonymous TypeToken subclass for Gson.
        return (new TypeToken<CategoryModel>() {
        }).getType();
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public RecommendItemModel getOpenInfoProModel() {
        return this.mOpenInfoProModel;
    }

    public void setOpenInfoProModel(RecommendItemModel openInfo) {
        this.mOpenInfoProModel = openInfo;
    }
}
