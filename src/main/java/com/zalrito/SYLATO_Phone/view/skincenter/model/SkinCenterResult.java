/*
 * Holds a JSON result whose "skin_list" array Gson parses into SkinListItemModel sections, and
 * lets it be passed between components as a Parcelable. The parent's parcel data comes first and
 * the section list follows; the private constructor reads both back in the same order.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.List;

public class SkinCenterResult extends AppBasicProResult {
    @SerializedName("skin_list")
    private List<SkinListItemModel> mSkinList ;

    public List<SkinListItemModel> getSkinList() {
        return mSkinList;
    }

    public void setSkinList(List<SkinListItemModel> mSkinList) {
        this.mSkinList = mSkinList;
    }

    @Override
    public Type getGsonType() {
        // The anonymous subclass keeps the generic argument, so the Type returned is
        // SkinCenterResult itself.
        return new TypeToken<SkinCenterResult>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mSkinList);
    }

    public SkinCenterResult() {
    }

    private SkinCenterResult(Parcel in) {
        super(in);
        // A list written as null is read back as null, not as an empty list.
        this.mSkinList = in.createTypedArrayList(SkinListItemModel.CREATOR);
    }

    public static final Parcelable.Creator<SkinCenterResult> CREATOR = new Parcelable.Creator<SkinCenterResult>() {
        public SkinCenterResult createFromParcel(Parcel source) {
            return new SkinCenterResult(source);
        }

        public SkinCenterResult[] newArray(int size) {
            return new SkinCenterResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
