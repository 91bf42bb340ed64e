/*
 * Wraps an ad's display content, a type string plus a nested ShowAnimationModel, with
 * @SerializedName keys for JSON mapping and Parcelable support so it can be parceled as a field of
 * SlideAdModel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SlideAdContentModel extends BasicProObject {
    /**
     * 展示类型
     */
    @SerializedName("type")
    private String mType;

    /**
     * 具体展示的model
     */
    @SerializedName("zsa")
    private ShowAnimationModel mZsa;

    public SlideAdContentModel() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SlideAdContentModel>() {
        }.getType();
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public ShowAnimationModel getZsa() {
        return mZsa;
    }

    public void setZsa(ShowAnimationModel zsa) {
        mZsa = zsa;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes base data, then the type, then the nested model; the Parcel constructor must read in
     * this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mType);
        dest.writeParcelable(this.mZsa, flags);
    }

    protected SlideAdContentModel(Parcel in) {
        super(in);
        this.mType = in.readString();
        // Passing ShowAnimationModel's class loader lets readParcelable find its CREATOR; a null
        // written by writeParcelable is read back as null.
        this.mZsa = in.readParcelable(ShowAnimationModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<SlideAdContentModel> CREATOR = new Parcelable.Creator<SlideAdContentModel>() {
        @Override
        public SlideAdContentModel createFromParcel(Parcel source) {
            return new SlideAdContentModel(source);
        }

        @Override
        public SlideAdContentModel[] newArray(int size) {
            return new SlideAdContentModel[size];
        }
    };
}
