/*
 * Carries the search bar's styling: icon and text colours, icon path, and foreground and
 * background alpha, all kept as strings exactly as Gson reads them from the keys in the
 * annotations. Nothing here parses or checks the colour or alpha text, so a malformed value shows
 * up only where it is later applied. As a Parcelable it writes the base state and then the six
 * strings, and the Parcel constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ThemeSearchBarModel extends BasicProObject {

    @SerializedName("color")
    private String mColor;//颜色

    @SerializedName("icon_path")
    private String mIconPath;//图标

    @SerializedName("font_color")
    private String mFontColor;//搜索文字颜色

    /**
     * Stored as text, not a number; both alpha fields keep whatever string the JSON held, or null
     * when the key is missing.
     */
    @SerializedName("alpha")
    private String mAlpha;//透明度

    @SerializedName("bg_color")
    private String mBgColor;//背景色

    @SerializedName("bg_alpha")
    private String mBgAlpha;//背景透明度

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

    public String getFontColor() {
        return mFontColor;
    }

    public void setFontColor(String fontColor) {
        mFontColor = fontColor;
    }

    public String getAlpha() {
        return mAlpha;
    }

    public void setAlpha(String alpha) {
        mAlpha = alpha;
    }

    public String getBgColor() {
        return mBgColor;
    }

    public void setBgColor(String bgColor) {
        mBgColor = bgColor;
    }

    public String getBgAlpha() {
        return mBgAlpha;
    }

    public void setBgAlpha(String bgAlpha) {
        mBgAlpha = bgAlpha;
    }


    @Override
    public Type getGsonType() {
        return new TypeToken<ThemeSearchBarModel>(){}.getType();
    }

    /**
     * The base state goes first, and the order of the six strings here is the sequence the Parcel
     * constructor must follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mColor);
        dest.writeString(this.mIconPath);
        dest.writeString(this.mFontColor);
        dest.writeString(this.mAlpha);
        dest.writeString(this.mBgColor);
        dest.writeString(this.mBgAlpha);
    }

    public ThemeSearchBarModel() {
    }

    protected ThemeSearchBarModel(Parcel in) {
        super(in);
        this.mColor = in.readString();
        this.mIconPath = in.readString();
        this.mFontColor = in.readString();
        this.mAlpha = in.readString();
        this.mBgColor = in.readString();
        this.mBgAlpha = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances; newArray
     * returns an array whose elements are all null.
     */
    public static final Parcelable.Creator<ThemeSearchBarModel> CREATOR = new Parcelable.Creator<ThemeSearchBarModel>() {
        @Override
        public ThemeSearchBarModel createFromParcel(Parcel source) {
            return new ThemeSearchBarModel(source);
        }

        @Override
        public ThemeSearchBarModel[] newArray(int size) {
            return new ThemeSearchBarModel[size];
        }
    };

}
