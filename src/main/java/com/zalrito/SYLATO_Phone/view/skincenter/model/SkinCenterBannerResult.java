/*
 * Holds a JSON result whose "list" array Gson parses into RecommendItemModel entries, and lets
 * that result be passed between Android components as a Parcelable. The parent's fields are
 * written to the parcel first and then the list, and the private Parcel constructor reads them
 * back in the same order.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.List;

public class SkinCenterBannerResult extends AppBasicProResult {
    @SerializedName("list")
    private List<RecommendItemModel> mGallery ;
    public List<RecommendItemModel> getGallery() {
        return mGallery;
    }

    public void setGallery(List<RecommendItemModel> mGallery) {
        this.mGallery = mGallery;
    }

    @Override
    public Type getGsonType() {
        // An anonymous TypeToken subclass captures the concrete class, so the Type returned is
        // SkinCenterBannerResult rather than the parent type.
        return new TypeToken<SkinCenterBannerResult>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mGallery);
    }

    public SkinCenterBannerResult() {
    }

    private SkinCenterBannerResult(Parcel in) {
        super(in);
        // This read has to come after super(in) so the parent's fields are consumed first.
        this.mGallery = in.createTypedArrayList(RecommendItemModel.CREATOR);
    }

    public static final Parcelable.Creator<SkinCenterBannerResult> CREATOR = new Parcelable.Creator<SkinCenterBannerResult>() {
        public SkinCenterBannerResult createFromParcel(Parcel source) {
            return new SkinCenterBannerResult(source);
        }

        public SkinCenterBannerResult[] newArray(int size) {
            return new SkinCenterBannerResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
