/*
 * Holds a discovery tab reply: a list of recommend models, a "next_url" string and a more-category
 * recommend model, all mapped by Gson from their JSON keys. The same three values also travel as a
 * Parcelable. They are written after the base fields and read back by the protected constructor in
 * the same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoverMoreCategoryRecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoveryTabRecommendNormalModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 功能 ：串格和下载中心的请求
 */

public class DiscoveryTabRecommendListResult extends AppBasicProResult{
    @SerializedName("list")
    private ArrayList<DiscoveryTabRecommendNormalModel> mTabModelArrayList;

    @SerializedName("next_url")
    private String mNextUrl;

    @SerializedName("more_category_recommend")
    private DiscoverMoreCategoryRecommendModel mMoreCategoryRecommendModel;


    @Override
    public Type getGsonType() {
        // Returns this concrete class as a Gson Type, so the annotated fields here are filled.
        return new TypeToken<DiscoveryTabRecommendListResult>() {
        }.getType();
    }

    public ArrayList<DiscoveryTabRecommendNormalModel> getList() {
        return mTabModelArrayList;
    }

    public void setList(ArrayList<DiscoveryTabRecommendNormalModel> list) {
        this.mTabModelArrayList = list;
    }

    public String getNextUrl() {
        return mNextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.mNextUrl = nextUrl;
    }

    public DiscoverMoreCategoryRecommendModel getMoreCategoryRecommendModel() {
        return mMoreCategoryRecommendModel;
    }

    public void setMoreCategoryRecommendModel(DiscoverMoreCategoryRecommendModel moreCategoryRecommendModel) {
        this.mMoreCategoryRecommendModel = moreCategoryRecommendModel;
    }

    public DiscoveryTabRecommendListResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order is the list, then the next URL string, then the parcelable model. The
        // constructor must read in this order, since a parcel holds only values and no keys.
        dest.writeTypedList(mTabModelArrayList);
        dest.writeString(mNextUrl);
        // writeParcelable records the model's class name before its data, and a null model is
        // written and read back as null.
        dest.writeParcelable(mMoreCategoryRecommendModel,flags);
    }

    protected DiscoveryTabRecommendListResult(Parcel in) {
        super(in);
        this.mTabModelArrayList = in.createTypedArrayList(DiscoveryTabRecommendNormalModel.CREATOR);
        this.mNextUrl = in.readString();
        // The class loader is needed to resolve the model class named in the parcel.
        this.mMoreCategoryRecommendModel = in.readParcelable(DiscoverMoreCategoryRecommendModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<DiscoveryTabRecommendListResult> CREATOR = new Parcelable.Creator<DiscoveryTabRecommendListResult>() {
        @Override
        public DiscoveryTabRecommendListResult createFromParcel(Parcel source) {
            return new DiscoveryTabRecommendListResult(source);
        }

        @Override
        public DiscoveryTabRecommendListResult[] newArray(int size) {
            return new DiscoveryTabRecommendListResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
