/*
 * Carries a topic response whose ad list Gson fills from the ad_list key, and moves it through a
 * Parcel after the base fields. A leading flag byte records whether the list was null, so null and
 * empty survive the round trip as distinct values.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppDSPTopicResult extends AppBasicProResult {
    @SerializedName("ad_list")
    private ArrayList<ArticleModel> mAdList;

    @Override
    public Type getGsonType() {
        // Gives Gson this concrete type to decode into.
        return new TypeToken<AppDSPTopicResult>(){}.getType();
    }

    public ArrayList<ArticleModel> getAdList() {
        return mAdList;
    }

    public void setAdList(ArrayList<ArticleModel> adList) {
        this.mAdList = adList;
    }

    public AppDSPTopicResult(){

    }

    protected AppDSPTopicResult(Parcel in) {
        super(in);
        // The flag byte written by writeToParcel comes first. 0x01 means a list follows; any other
        // value leaves mAdList null.
        if (in.readByte() == 0x01) {
            mAdList = new ArrayList<ArticleModel>();
            in.readList(mAdList, ArticleModel.class.getClassLoader());
        } else {
            mAdList = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (mAdList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList stores each element together with its class, which readList resolves
            // through the ArticleModel class loader.
            dest.writeList(mAdList);
        }
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    public static Parcelable.Creator<AppDSPTopicResult> CREATOR = new Parcelable.Creator<AppDSPTopicResult>() {
        @Override
        public AppDSPTopicResult createFromParcel(Parcel source) {
            return new AppDSPTopicResult(source);
        }

        @Override
        public AppDSPTopicResult[] newArray(int size) {
            return new AppDSPTopicResult[size];
        }
    };
}
