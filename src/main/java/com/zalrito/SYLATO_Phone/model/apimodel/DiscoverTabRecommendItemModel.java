/*
 * Wraps one item of a discover tab's recommendation feed, holding a
 * DiscoveryTabRecommendNormalModel and a DiscoverMoreCategoryRecommendModel side by side. Neither
 * field carries a SerializedName, so Gson would look for JSON keys spelled exactly like the Java
 * field names; callers can instead build the item with the setters. Parceling writes the parent's
 * data and then both nested models, and the Parcel constructor reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DiscoverTabRecommendItemModel extends BasicProObject {
    private DiscoveryTabRecommendNormalModel mDiscoveryTabRecommendNormalModel;
    private DiscoverMoreCategoryRecommendModel mMoreCategoryRecommendModel;

    public DiscoveryTabRecommendNormalModel getDiscoveryTabRecommendNormalModel() {
        return mDiscoveryTabRecommendNormalModel;
    }

    public void setDiscoveryTabRecommendNormalModel(DiscoveryTabRecommendNormalModel discoveryTabRecommendNormalModel) {
        mDiscoveryTabRecommendNormalModel = discoveryTabRecommendNormalModel;
    }

    public DiscoverMoreCategoryRecommendModel getMoreCategoryRecommendModel() {
        return mMoreCategoryRecommendModel;
    }

    public void setMoreCategoryRecommendModel(DiscoverMoreCategoryRecommendModel moreCategoryRecommendModel) {
        mMoreCategoryRecommendModel = moreCategoryRecommendModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable stores the class name with each model, and a null field is written as a
        // null marker that readParcelable returns as null, so either slot may be empty.
        dest.writeParcelable(this.mDiscoveryTabRecommendNormalModel, flags);
        dest.writeParcelable(this.mMoreCategoryRecommendModel, flags);
    }

    protected DiscoverTabRecommendItemModel(Parcel in) {
        super(in);
        // Each read passes the nested class's own loader so the class named in the Parcel can be
        // found; the two reads must stay in the write order.
        this.mDiscoveryTabRecommendNormalModel = in.readParcelable(DiscoveryTabRecommendNormalModel.class.getClassLoader());
        this.mMoreCategoryRecommendModel = in.readParcelable(DiscoverMoreCategoryRecommendModel.class.getClassLoader());
    }

    public DiscoverTabRecommendItemModel() {

    }

    public static final Parcelable.Creator<DiscoverTabRecommendItemModel> CREATOR = new
            Parcelable.Creator<DiscoverTabRecommendItemModel>() {
                public DiscoverTabRecommendItemModel createFromParcel(Parcel source) {
                    return new DiscoverTabRecommendItemModel(source);
                }

                public DiscoverTabRecommendItemModel[] newArray(int size) {
                    return new DiscoverTabRecommendItemModel[size];
                }
            };

    @Override
    public Type getGsonType() {
        return new TypeToken<DiscoverTabRecommendItemModel>() {
        }.getType();
    }
}
