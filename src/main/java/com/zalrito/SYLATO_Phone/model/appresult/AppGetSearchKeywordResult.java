/*
 * Holds a search-keyword response: a list of default keywords under the JSON key "list" and one
 * info object under "info". Gson fills it, and it moves between Android components as a
 * Parcelable. The base class's state is parceled first, then the list, then the info object. The
 * Parcel constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.DefaultKeywordModel;
import com.zalrito.SYLATO_Phone.model.apimodel.KeywordInfoModel;

import java.lang.reflect.Type;
import java.util.List;

public class AppGetSearchKeywordResult extends AppBasicProResult{
    @SerializedName(value = "list")
    private List<DefaultKeywordModel> mKeywordModelList;
    @SerializedName(value = "info")
    private KeywordInfoModel mInfoModel;

    @Override
    public Type getGsonType() {
        // Builds the type through an anonymous TypeToken subclass, which keeps this exact class as
        // the type Gson deserializes into.
        return new TypeToken<AppGetSearchKeywordResult>() {}.getType();
    }

    public static final Parcelable.Creator<AppGetSearchKeywordResult> CREATOR = new Parcelable.Creator<AppGetSearchKeywordResult>() {
        @Override
        public AppGetSearchKeywordResult createFromParcel(Parcel parcel) {
            return new AppGetSearchKeywordResult(parcel);
        }

        @Override
        public AppGetSearchKeywordResult[] newArray(int size) {
            return new AppGetSearchKeywordResult[size];
        }
    };

    public AppGetSearchKeywordResult() {
        super();
    }

    public List<DefaultKeywordModel> getKeywordModelList() {
        return this.mKeywordModelList;
    }

    public void setKeywordModelList(List<DefaultKeywordModel> keywordModelList) {
        this.mKeywordModelList = keywordModelList;
    }

    public KeywordInfoModel getInfoModel() {
        return this.mInfoModel;
    }

    public void setInfoModel(KeywordInfoModel mInfoModel) {
        this.mInfoModel = mInfoModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel,flags);
        // writeTypedList writes a length of -1 for a null list, so createTypedArrayList on the
        // read side gives back null rather than an empty list.
        parcel.writeTypedList(mKeywordModelList);
        parcel.writeParcelable(mInfoModel,flags);
    }

    protected AppGetSearchKeywordResult(Parcel parcel) {
        super(parcel);
        this.mKeywordModelList = parcel.createTypedArrayList(DefaultKeywordModel.CREATOR);
        // A null info object is written as a null Parcelable and comes back as null.
        this.mInfoModel = parcel.readParcelable(KeywordInfoModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
