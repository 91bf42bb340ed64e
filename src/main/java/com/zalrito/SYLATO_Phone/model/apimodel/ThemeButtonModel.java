/*
 * Holds the styling of one themed button: a colour string plus the paths of its normal and
 * selected icons, filled by Gson from the keys in the annotations or by the setters. As a
 * Parcelable it writes the base state first and then the three strings in a fixed order, and the
 * Parcel constructor must read them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ThemeButtonModel extends BasicProObject {

    @SerializedName("color")
    private String mColor;

    @SerializedName("icon_path")
    private String mIconPath;

    @SerializedName("selected_icon_path")
    private String mSelectedIconPath;

     @Override
     public Type getGsonType() {
         // A new anonymous TypeToken subclass is built on each call to capture this concrete class
         // as a reflective Type.
         return new TypeToken<ThemeButtonModel>(){}.getType();
     }

    public ThemeButtonModel() {
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public String getIconPath() {
        return mIconPath;
    }

    public void setIconPath(String iconPath) {
        mIconPath = iconPath;
    }

    public String getSelectedIconPath() {
        return mSelectedIconPath;
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        mSelectedIconPath = selectedIconUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mColor);
        dest.writeString(this.mIconPath);
        dest.writeString(this.mSelectedIconPath);
    }

    /**
     * Reads the base state, then colour, icon path and selected icon path, mirroring writeToParcel
     * one for one; reordering either side shifts the values between fields.
     */
    protected ThemeButtonModel(Parcel in) {
        super(in);
        this.mColor = in.readString();
        this.mIconPath = in.readString();
        this.mSelectedIconPath = in.readString();
    }

    public static final Parcelable.Creator<ThemeButtonModel> CREATOR = new Parcelable.Creator<ThemeButtonModel>() {
        @Override
        public ThemeButtonModel createFromParcel(Parcel source) {
            return new ThemeButtonModel(source);
        }

        @Override
        public ThemeButtonModel[] newArray(int size) {
            return new ThemeButtonModel[size];
        }
    };
}
