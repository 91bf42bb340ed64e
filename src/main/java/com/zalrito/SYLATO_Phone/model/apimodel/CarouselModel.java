/*
 * Groups a carousel's item list with its CarouselConfigModel. Gson fills both from "items" and
 * "config". In a Parcel the list is written as a typed list and rebuilt with
 * RecommendItemModel.CREATOR, and the config follows as a nested Parcelable. The constructor reads
 * them back in that order after the superclass data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CarouselModel extends BasicProObject {

    @SerializedName("items")
    private ArrayList<RecommendItemModel> mItemModels;
    @SerializedName("config")
    private CarouselConfigModel mConfigModel;

    @Override
    public Type getGsonType() {
        return new TypeToken<CarouselModel>() {}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList turns
        // that back into null, so an absent item list stays null after a round trip.
        dest.writeTypedList(this.mItemModels);
        dest.writeParcelable(this.mConfigModel, flags);
    }

    public CarouselModel() {
    }

    protected CarouselModel(Parcel in) {
        super(in);
        // RecommendItemModel.CREATOR is needed because a typed list is written without class
        // names, so every element is rebuilt as a RecommendItemModel.
        this.mItemModels = in.createTypedArrayList(RecommendItemModel.CREATOR);
        this.mConfigModel = in.readParcelable(CarouselConfigModel.class.getClassLoader());
    }

    public ArrayList<RecommendItemModel> getItemModels() {
        return mItemModels;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up through getItemModels.
     */
    public void setItemModels(ArrayList<RecommendItemModel> items) {
        this.mItemModels = items;
    }

    public CarouselConfigModel getConfigModel() {
        return mConfigModel;
    }

    public void setConfigModel(CarouselConfigModel configModel) {
        this.mConfigModel = configModel;
    }

    public static final Creator<CarouselModel> CREATOR = new Creator<CarouselModel>() {
        @Override
        public CarouselModel createFromParcel(Parcel source) {
            return new CarouselModel(source);
        }

        @Override
        public CarouselModel[] newArray(int size) {
            return new CarouselModel[size];
        }
    };
}
