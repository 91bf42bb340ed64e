/*
 * Holds one recommended category block for a discover screen: a titled list of
 * DiscoverCategoryModel entries plus a string flag that decides whether a more button appears.
 * Gson fills the fields from the keys list, title and show_more_button, and getGsonType hands Gson
 * the concrete type. The object also travels through Android Parcels. There, writeToParcel and the
 * protected Parcel constructor must handle the parent's data first and then the list, title and
 * flag in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DiscoverMoreCategoryRecommendModel extends BasicProObject {
    @SerializedName("list")
    private ArrayList<DiscoverCategoryModel> mDiscoverCategoryRecommendModels;
    @SerializedName("title")
    private String mTitle;

    public ArrayList<DiscoverCategoryModel> getDiscoverCategoryRecommendModels() {
        return mDiscoverCategoryRecommendModels;
    }

    public void setDiscoverCategoryRecommendModels(ArrayList<DiscoverCategoryModel> discoverCategoryRecommendModels) {
        mDiscoverCategoryRecommendModels = discoverCategoryRecommendModels;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Only the exact string "1" turns the button on; null, "0", "true" or " 1" all give false.
     */
    public boolean isShowMoreButton() {
        return "1".equals(mShowMoreButton);
    }

    public String getShowMoreButton() {
        return mShowMoreButton;
    }

    public void setShowMoreButton(String showMoreButton) {
        mShowMoreButton = showMoreButton;
    }

    /**
     * Declared after the accessors, but Gson matches by the annotated key and the Parcel order is
     * fixed in writeToParcel, so its position here changes nothing.
     */
    @SerializedName("show_more_button")
    private String mShowMoreButton;

    @Override
    public Type getGsonType() {
        return new TypeToken<DiscoverMoreCategoryRecommendModel>() {
        }.getType();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList also records a null list, which createTypedArrayList turns back into null
        // rather than an empty list.
        dest.writeTypedList(this.mDiscoverCategoryRecommendModels);
        dest.writeString(this.mTitle);
        dest.writeString(this.mShowMoreButton);
    }

    protected DiscoverMoreCategoryRecommendModel(Parcel in) {
        super(in);
        this.mDiscoverCategoryRecommendModels = in.createTypedArrayList(DiscoverCategoryModel.CREATOR);
        this.mTitle = in.readString();
        this.mShowMoreButton = in.readString();
    }

    public DiscoverMoreCategoryRecommendModel() {

    }

    public static final Parcelable.Creator<DiscoverMoreCategoryRecommendModel> CREATOR = new Parcelable.Creator<DiscoverMoreCategoryRecommendModel>() {
        public DiscoverMoreCategoryRecommendModel createFromParcel(Parcel source) {
            return new DiscoverMoreCategoryRecommendModel(source);
        }

        public DiscoverMoreCategoryRecommendModel[] newArray(int size) {
            return new DiscoverMoreCategoryRecommendModel[size];
        }
    };
}
