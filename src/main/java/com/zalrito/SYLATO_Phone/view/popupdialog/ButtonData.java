/*
 * Parcelable holder for one popup button's text and colours, filled through its setters and sent
 * between components in a Parcel; CREATOR rebuilds it through the protected Parcel constructor.
 */
package com.zalrito.SYLATO_Phone.view.popupdialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A button of the popup dialog. writeToParcel and the Parcel constructor keep the same order:
 * text, text color, background color, corner radius.
 */
public class ButtonData implements Parcelable {
    private String text;
    private int textColor;
    private int backgroundColor;
    private int cornerRadius;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values by position, not by name, so this write order must match the
        // reads in the Parcel constructor field for field; swapping two ints here would silently
        // exchange the colours.
        dest.writeString(this.text);
        dest.writeInt(this.textColor);
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.cornerRadius);
    }

    public ButtonData() {
    }

    protected ButtonData(Parcel in) {
        this.text = in.readString();
        this.textColor = in.readInt();
        this.backgroundColor = in.readInt();
        this.cornerRadius = in.readInt();
    }

    @Override
    public int describeContents() {
        // Nothing is written as a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Parcelable.Creator<ButtonData> CREATOR = new Parcelable.Creator<ButtonData>() {
        @Override
        public ButtonData createFromParcel(Parcel source) {
            return new ButtonData(source);
        }

        @Override
        public ButtonData[] newArray(int size) {
            // Used when an array of buttons is read from a Parcel; its slots start out null.
            return new ButtonData[size];
        }
    };
}
