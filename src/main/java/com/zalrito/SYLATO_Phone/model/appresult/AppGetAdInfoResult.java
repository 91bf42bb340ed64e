/*
 * Wraps the "ad_list" array of ArticleShareAdInfoModel entries, decoded by Gson and passed through
 * Parcels. The list is written with writeTypedList after the superclass state and rebuilt with
 * createTypedArrayList using the model's CREATOR, so the read order must mirror the write order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareAdInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppGetAdInfoResult extends AppBasicProResult {

    public static final Parcelable.Creator<AppGetAdInfoResult> CREATOR = new Parcelable.Creator<AppGetAdInfoResult>() {
        @Override
        public AppGetAdInfoResult createFromParcel(Parcel source) {
            return new AppGetAdInfoResult(source);
        }

        @Override
        public AppGetAdInfoResult[] newArray(int size) {
            return new AppGetAdInfoResult[size];
        }
    };

    @SerializedName("ad_list")
    private ArrayList<ArticleShareAdInfoModel> mArticleShareAdInfoList;

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetAdInfoResult>() {
        }.getType();
    }

    public AppGetAdInfoResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList then
        // returns null, so a missing list stays null across the parcel.
        dest.writeTypedList(this.mArticleShareAdInfoList);
    }

    protected AppGetAdInfoResult(Parcel in) {
        super(in);
        // Requires ArticleShareAdInfoModel.CREATOR to read exactly what that model's writeToParcel
        // wrote for each element.
        this.mArticleShareAdInfoList = in.createTypedArrayList(ArticleShareAdInfoModel.CREATOR);
    }

    public ArrayList<ArticleShareAdInfoModel> getArticleShareAdInfoList() {
        return mArticleShareAdInfoList;
    }

    public void setArticleShareAdInfoList(ArrayList<ArticleShareAdInfoModel> articleShareAdInfoList) {
        this.mArticleShareAdInfoList = articleShareAdInfoList;
    }

}
