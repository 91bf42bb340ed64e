/*
 * Carries a Gson-parsed API result that adds one open_info payload, a RecommendItemModel, to
 * whatever AppBasicProResult already holds, and makes the whole result Parcelable. getGsonType
 * hands Gson the concrete type through an anonymous TypeToken. The parcel constructor reads fields
 * in the same order writeToParcel writes them: base-class fields first, then open_info.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

public class AppOpenInfoResult extends AppBasicProResult {
    @Override
    public Type getGsonType() {
        return new TypeToken<AppOpenInfoResult>() {
        }.getType();
    }


    @SerializedName("open_info")
    public RecommendItemModel open_info;

    public AppOpenInfoResult() {
    }

    protected AppOpenInfoResult(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes the base fields first; changing either
        // order would misalign the parcel. The RecommendItemModel class loader is needed to
        // recreate the nested object.
        this.open_info = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

    public static final Creator<AppOpenInfoResult> CREATOR = new Creator<AppOpenInfoResult>() {
        @Override
        public AppOpenInfoResult createFromParcel(Parcel source) {
            return new AppOpenInfoResult(source);
        }

        @Override
        public AppOpenInfoResult[] newArray(int size) {
            return new AppOpenInfoResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.open_info, 0);
    }
}
