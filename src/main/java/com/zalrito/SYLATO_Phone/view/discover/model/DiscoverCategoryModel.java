/*
 * Describes one discover category: its id, name, view type, the API address that loads its
 * content, a selection flag and two stat addresses. Gson fills it from snake_case keys. It is
 * parceled field by field in a fixed order, so it can ride inside Bundles as part of parcelable
 * lists.
 */
package com.zalrito.SYLATO_Phone.view.discover.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class DiscoverCategoryModel extends BasicProObject {

    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("category_view_type")
    private String categoryViewType;
    /**
     * The address from which this category's content is fetched, mapped from "api_url".
     */
    @SerializedName("api_url")
    private String apiUrl;
    /**
     * Kept as the raw server string, with JSON key "select". isSelect turns it into a boolean only
     * when read.
     */
    private String select;

    @SerializedName("stat_click_url")
    private String statClickUrl;
    @SerializedName("stat_read_url")
    private String statReadUrl;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryViewType() {
        return categoryViewType;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    /**
     * True only for the exact string "1". Null, "0", "true" or " 1" all give false, and calling
     * equals on the literal avoids a null dereference.
     */
    public boolean isSelect() {
        return "1".equals(select);
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    public String getStatReadUrl() {
        return statReadUrl;
    }

    /**
     * The anonymous TypeToken subclass keeps the concrete type available for Gson.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<DiscoverCategoryModel>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is parent, categoryId, categoryName, categoryViewType, apiUrl, select,
        // statClickUrl, statReadUrl. The Parcel constructor must read exactly this sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.categoryViewType);
        dest.writeString(this.apiUrl);
        dest.writeString(this.select);
        dest.writeString(this.statClickUrl);
        dest.writeString(this.statReadUrl);
    }

    public DiscoverCategoryModel() {
    }

    protected DiscoverCategoryModel(Parcel in) {
        super(in);
        this.categoryId = in.readString();
        this.categoryName = in.readString();
        this.categoryViewType = in.readString();
        this.apiUrl = in.readString();
        // The raw string travels through the parcel, so a value such as "0" survives unchanged,
        // not just its boolean result.
        this.select = in.readString();
        this.statClickUrl = in.readString();
        this.statReadUrl = in.readString();
    }

    public static final Parcelable.Creator<DiscoverCategoryModel> CREATOR = new Parcelable.Creator<DiscoverCategoryModel>() {
        @Override
        public DiscoverCategoryModel createFromParcel(Parcel source) {
            return new DiscoverCategoryModel(source);
        }

        @Override
        public DiscoverCategoryModel[] newArray(int size) {
            return new DiscoverCategoryModel[size];
        }
    };
}
