/*
 * Carries the raw string values of the JSON keys is_can_shield and is_can_delete and turns each
 * into a boolean by comparing it with "Y". The raw strings are what Gson fills and what the Parcel
 * carries, written and read in the same order after the superclass state.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FlockMoreSelectModel extends BasicProObject{
    /**
     * True only for the exact string "Y"; null, "N", lowercase "y" or any other value give false.
     */
    public boolean isCanShield() {
        return "Y".equals(isCanShield);
    }

    public boolean isCanDelete() {
        return "Y".equals(isCanDelete);
    }

    /**
     * Kept as strings rather than booleans, so the JSON value is stored as given and parcelled as
     * a string.
     */
    @SerializedName("is_can_shield")
    private String isCanShield;
    @SerializedName("is_can_delete")
    private String isCanDelete;

    public String getIsCanShield() {
        return isCanShield;
    }

    public void setIsCanShield(String isCanShield) {
        this.isCanShield = isCanShield;
    }

    public String getIsCanDelete() {
        return isCanDelete;
    }

    public void setIsCanDelete(String isCanDelete) {
        this.isCanDelete = isCanDelete;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockMoreSelectModel>() {
        }.getType();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.isCanShield);
        dest.writeString(this.isCanDelete);
    }

    public FlockMoreSelectModel() {
        super();
    }

    /**
     * Reads the two strings in the order writeToParcel writes them, after the superclass state.
     */
    protected FlockMoreSelectModel(Parcel in) {
        super(in);
        this.isCanShield = in.readString();
        this.isCanDelete = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FlockMoreSelectModel> CREATOR = new Parcelable.Creator<FlockMoreSelectModel>() {
        @Override
        public FlockMoreSelectModel createFromParcel(Parcel source) {
            return new FlockMoreSelectModel(source);
        }

        @Override
        public FlockMoreSelectModel[] newArray(int size) {
            return new FlockMoreSelectModel[size];
        }
    };
}
