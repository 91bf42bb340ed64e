/*
 * Carries the discover page payload: banners, the full category list, the navigation category
 * list, the search box hint and a category update timestamp. Gson fills it through the
 * SerializedName keys, and it is copied across component boundaries as a Parcelable. Its banner
 * and category entries are themselves Parcelables, and each is rebuilt from its own CREATOR.
 * Parcel reads must follow the write order described in writeToParcel.
 */
package com.zalrito.SYLATO_Phone.view.discover.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppDiscoverResult extends AppBasicProResult {

    /**
     * Has no SerializedName, so Gson reads it from the JSON key "banner".
     */
    private ArrayList<DiscoverBannerModel> banner;
    @SerializedName("category_list")
    private ArrayList<DiscoverCategoryModel> categoryList;
    @SerializedName("nav_category_list")
    private ArrayList<DiscoverCategoryModel> navCategoryList;
    @SerializedName("search_box_text")
    private String searchBoxText;

    /**
     * Mapped from "last_update_time". It is the only field with a setter, so callers can overwrite
     * the value after parsing and before parceling.
     */
    @SerializedName("last_update_time")
    private String mCategoryLastUpdateTime;

    public ArrayList<DiscoverBannerModel> getDiscoverBannerList() {
        return banner;
    }

    public ArrayList<DiscoverCategoryModel> getCategoryList() {
        return categoryList;
    }

    public ArrayList<DiscoverCategoryModel> getNavCategoryList() {
        return navCategoryList;
    }

    public String getSearchBoxText() {
        return searchBoxText;
    }

    public String getCategoryLastUpdateTime() {
        return mCategoryLastUpdateTime;
    }

    public void setCategoryLastUpdateTime(String mCategoryLastUpdateTime) {
        this.mCategoryLastUpdateTime = mCategoryLastUpdateTime;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppDiscoverResult>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel by this class.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is parent, banner, categoryList, navCategoryList, searchBoxText,
        // mCategoryLastUpdateTime. The constructor below reads the same sequence. Reordering
        // either side shifts every later field.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.banner);
        dest.writeTypedList(this.categoryList);
        dest.writeTypedList(this.navCategoryList);
        dest.writeString(this.searchBoxText);
        dest.writeString(this.mCategoryLastUpdateTime);
    }

    public AppDiscoverResult() {
    }

    protected AppDiscoverResult(Parcel in) {
        super(in);
        // Each list is rebuilt with its element type's CREATOR. A list written as null comes back
        // as null rather than as an empty list.
        this.banner = in.createTypedArrayList(DiscoverBannerModel.CREATOR);
        this.categoryList = in.createTypedArrayList(DiscoverCategoryModel.CREATOR);
        // Both category lists hold the same element type, so they share
        // DiscoverCategoryModel.CREATOR. Their relative order in the parcel alone keeps them
        // apart.
        this.navCategoryList = in.createTypedArrayList(DiscoverCategoryModel.CREATOR);
        this.searchBoxText = in.readString();
        this.mCategoryLastUpdateTime = in.readString();
    }

    public static final Parcelable.Creator<AppDiscoverResult> CREATOR = new Parcelable.Creator<AppDiscoverResult>() {
        @Override
        public AppDiscoverResult createFromParcel(Parcel source) {
            return new AppDiscoverResult(source);
        }

        @Override
        public AppDiscoverResult[] newArray(int size) {
            return new AppDiscoverResult[size];
        }
    };

}
