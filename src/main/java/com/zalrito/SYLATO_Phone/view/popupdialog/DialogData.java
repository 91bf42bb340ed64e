/*
 * Parcelable settings for the popup dialog's background color and corner radius, both -1 until
 * set. The fragment replaces a negative radius with its own dimension but applies the color as
 * stored.
 */
package com.zalrito.SYLATO_Phone.view.popupdialog;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;

public class DialogData implements Parcelable {

    //背景颜色
    @ColorInt
    private int backgroundColor = -1;
    //所有圆角尺寸，小于0时使用默认值
    private int cornerRadius = -1;

    @ColorInt
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor, since Parcel values are
        // read by position.
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.cornerRadius);
    }

    public DialogData() {
    }

    protected DialogData(Parcel in) {
        this.backgroundColor = in.readInt();
        this.cornerRadius = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild a DialogData from a Bundle or Parcel, as the fragment does with
     * getParcelable.
     */
    public static final Parcelable.Creator<DialogData> CREATOR = new Parcelable.Creator<DialogData>() {
        @Override
        public DialogData createFromParcel(Parcel source) {
            return new DialogData(source);
        }

        @Override
        public DialogData[] newArray(int size) {
            return new DialogData[size];
        }
    };
}
