/*
 * Holds a flash item's author name and icon, read from JSON through Gson field names and carried
 * through Parcels. Both fields are private and read-only from outside, through their getters. The
 * Parcel constructor reads them after the superclass state, in the order writeToParcel writes
 * them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FlashAuthorInfoModel extends BasicProObject {

    @SerializedName("author_name")
    private String name;
    @SerializedName("author_icon")
    private String icon;

    @Override
    public Type getGsonType() {
        return new TypeToken<FlashAuthorInfoModel>() {
        }.getType();
    }

    public FlashAuthorInfoModel() {
    }

    /**
     * Writes the superclass state first, then name, then icon; the Parcel constructor must keep
     * this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.icon);
    }

    /**
     * Reads name before icon to mirror writeToParcel; swapping them would exchange the two values.
     */
    protected FlashAuthorInfoModel(Parcel in) {
        super(in);
        this.name = in.readString();
        this.icon = in.readString();
    }

    /**
     * Lets Android recreate instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<FlashAuthorInfoModel> CREATOR = new Parcelable.Creator<FlashAuthorInfoModel>() {
        @Override
        public FlashAuthorInfoModel createFromParcel(Parcel source) {
            return new FlashAuthorInfoModel(source);
        }

        @Override
        public FlashAuthorInfoModel[] newArray(int size) {
            return new FlashAuthorInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
