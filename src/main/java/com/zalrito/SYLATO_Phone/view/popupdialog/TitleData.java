/*
 * Parcelable text and text color for the popup's title and subtitle. The fragment applies the
 * color only when the text is non-empty, and an unset color stays 0 and is applied as is.
 */
package com.zalrito.SYLATO_Phone.view.popupdialog;

import android.os.Parcel;
import android.os.Parcelable;

public class TitleData implements Parcelable {
    //文字颜色
    private int color;
    //文字
    private String text;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Color is written first, then text; the Parcel constructor must read them in this same
        // order.
        dest.writeInt(this.color);
        dest.writeString(this.text);
    }

    public TitleData() {
    }

    protected TitleData(Parcel in) {
        this.color = in.readInt();
        this.text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used when the fragment reads a TitleData back with getParcelable.
     */
    public static final Parcelable.Creator<TitleData> CREATOR = new Parcelable.Creator<TitleData>() {
        @Override
        public TitleData createFromParcel(Parcel source) {
            return new TitleData(source);
        }

        @Override
        public TitleData[] newArray(int size) {
            return new TitleData[size];
        }
    };
}
