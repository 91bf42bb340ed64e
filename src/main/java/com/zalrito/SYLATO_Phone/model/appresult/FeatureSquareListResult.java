/*
 * Holds a feature square reply as a list of feature info models, filled by Gson and parceled after
 * the base class's fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 服务端返回的封装内容
 */
public class FeatureSquareListResult  extends AppBasicProResult{
    /**
     * With no annotation, Gson maps this field from the JSON key that matches the field's own
     * name, "list".
     */
    private ArrayList<FeatureInfoModel> list;

    @Override
    public Type getGsonType() {
        // Gives Gson this concrete class so its list field is filled.
        return new TypeToken<FeatureSquareListResult>() {
        }.getType();
    }

    public ArrayList<FeatureInfoModel> getList() {
        return list;
    }

    public void setList(ArrayList<FeatureInfoModel> list) {
        this.list = list;
    }

    public FeatureSquareListResult(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after super.writeToParcel, so the constructor, which calls super(in) first,
        // reads the list from the right position. A null list comes back as null.
        dest.writeTypedList(this.list);
    }

    protected FeatureSquareListResult(Parcel in) {
        super(in);
        this.list = in.createTypedArrayList(FeatureInfoModel.CREATOR);
    }

    public static final Parcelable.Creator<FeatureSquareListResult> CREATOR = new Parcelable.Creator<FeatureSquareListResult>() {
        @Override
        public FeatureSquareListResult createFromParcel(Parcel source) {
            return new FeatureSquareListResult(source);
        }

        @Override
        public FeatureSquareListResult[] newArray(int size) {
            return new FeatureSquareListResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
