/*
 * Groups a tab theme read from JSON: a nested nav bar theme, a nested background model and a fill
 * colour string. getFillColor converts the string into an Android colour int on each call rather
 * than caching it. Parceling writes both nested models as Parcelables, followed by the colour
 * string, and the Parcel constructor reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;

import java.lang.reflect.Type;

public final class TabThemeInfoModel extends BasicProObject {

    @SerializedName("nav_bar")
    private TabThemeNavBarModel navBarTheme;

    /**
     * Has no SerializedName, so under Gson's default naming this field reads the "background" key.
     */
    private TabThemeBackgroundModel background;

    @SerializedName("fill_color")
    private String fillColor;

    public TabThemeNavBarModel getNavBarTheme() {
        return navBarTheme;
    }

    public TabThemeBackgroundModel getBackground() {
        return background;
    }

    /**
     * Returns null instead of throwing when parsing fails, including when fillColor is absent,
     * because every Exception is caught. Example: "#FF0000" gives the int 0xFFFF0000, opaque red.
     */
    @Nullable
    public Integer getFillColor() {
        try {
            CarTabThemeHelper.log("getFillColor: fillColor");
            return Color.parseColor(fillColor);
        } catch (Exception e) {
            return null;
        }
    }

    public TabThemeInfoModel() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<TabThemeInfoModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each nested model is written with its class name and may be null. The constructor reads
        // them back in the same order, using each model's class loader.
        dest.writeParcelable(this.navBarTheme, flags);
        dest.writeParcelable(this.background, flags);
        dest.writeString(this.fillColor);
    }

    protected TabThemeInfoModel(Parcel in) {
        super(in);
        this.navBarTheme = in.readParcelable(TabThemeNavBarModel.class.getClassLoader());
        this.background = in.readParcelable(TabThemeBackgroundModel.class.getClassLoader());
        this.fillColor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TabThemeInfoModel> CREATOR = new Parcelable.Creator<TabThemeInfoModel>() {
        @Override
        public TabThemeInfoModel createFromParcel(Parcel source) {
            return new TabThemeInfoModel(source);
        }

        @Override
        public TabThemeInfoModel[] newArray(int size) {
            return new TabThemeInfoModel[size];
        }
    };
}
