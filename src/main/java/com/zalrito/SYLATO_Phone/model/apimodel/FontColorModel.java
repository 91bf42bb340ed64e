/*
 * Gson- and Parcel-backed holder for a text color and an alpha, both kept as the strings the
 * response sent, with no parsing or checks here.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FontColorModel extends BasicProObject {
    @SerializedName("font_color")
    private String mFontColor;
    /**
     * Alpha stays a string; nothing here converts it to a number.
     */
    @SerializedName("alpha")
    private String mAlpha;

    @Override
    public Type getGsonType() {
        return new TypeToken<FontColorModel>() {
        }.getType();
    }

    public FontColorModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mFontColor);
        dest.writeString(mAlpha);
    }

    protected FontColorModel(Parcel in) {
        super(in);
        this.mFontColor = in.readString();
        this.mAlpha = in.readString();
    }

    public String getFontColor() {
        return mFontColor;
    }

    public void setFontColor(String mFontColor) {
        this.mFontColor = mFontColor;
    }

    public String getAlpha() {
        return mAlpha;
    }

    public void setAlpha(String mAlpha) {
        this.mAlpha = mAlpha;
    }

    public static final Creator<FontColorModel> CREATOR = new Creator<FontColorModel>() {
        @Override
        public FontColorModel createFromParcel(Parcel source) {
            return new FontColorModel(source);
        }

        @Override
        public FontColorModel[] newArray(int size) {
            return new FontColorModel[size];
        }
    };

    public int describeContents() {
        return 0;
    }
}
