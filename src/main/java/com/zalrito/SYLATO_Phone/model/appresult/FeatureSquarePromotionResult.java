/*
 * Holds a feature square promotion reply as a list of recommend item models, mapped by Gson and
 * parceled after the base class's fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 *
 * 专题广场推广位CountbackResult
 */
public class FeatureSquarePromotionResult extends AppBasicProResult{
    /**
     * Without an annotation, Gson binds this field to the JSON key "list", the field's own name.
     */
    private ArrayList<RecommendItemModel> list;

    @Override
    public Type getGsonType() {
        return new TypeToken<FeatureSquarePromotionResult>() {
        }.getType();
    }

    public ArrayList<RecommendItemModel> getList() {
        return list;
    }

    public void setList(ArrayList<RecommendItemModel> list) {
        this.list = list;
    }

    public FeatureSquarePromotionResult(){

    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list is the only value after the base fields, and the constructor reads it back with
        // the recommend item creator. A null list comes back as null, not empty.
        dest.writeTypedList(this.list);
    }

    protected FeatureSquarePromotionResult(Parcel in) {
        super(in);
        this.list = in.createTypedArrayList(RecommendItemModel.CREATOR);
    }

    public static final Parcelable.Creator<FeatureSquarePromotionResult> CREATOR = new Parcelable.Creator<FeatureSquarePromotionResult>() {
        // Android calls this to rebuild instances, handing off to the protected parcel
        // constructor.
        @Override
        public FeatureSquarePromotionResult createFromParcel(Parcel source) {
            return new FeatureSquarePromotionResult(source);
        }

        @Override
        public FeatureSquarePromotionResult[] newArray(int size) {
            return new FeatureSquarePromotionResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
