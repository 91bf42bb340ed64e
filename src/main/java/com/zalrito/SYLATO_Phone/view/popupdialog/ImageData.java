/*
 * Parcelable description of the popup's header image, filled through setters and sent across in a
 * Parcel; writeToParcel and the protected constructor form the pair that CREATOR uses to rebuild
 * it.
 */
package com.zalrito.SYLATO_Phone.view.popupdialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The header image of the popup dialog: its url, height-to-width ratio, corner radius and the
 * corner mark (icon url and position). writeToParcel and the Parcel constructor keep one order.
 */
public class ImageData implements Parcelable {
    private String imageUrl;
    /**
     * Height divided by width: a ratio of 1.5 on a view 200 pixels wide asks for 300 pixels of
     * height. It is 0 until set.
     */
    private float heightWidthRatio;
    private int cornerRadius;
    private String specialIconUrl;
    private String tagPosition;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public float getHeightWidthRatio() {
        return heightWidthRatio;
    }

    /**
     * Stores the height-to-width ratio that getHeightWidthRatio returns.
     */
    public void setAspectRatio(float heightWidthRatio) {
        this.heightWidthRatio = heightWidthRatio;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public String getSpecialIconUrl() {
        return specialIconUrl;
    }

    public String getTagPosition() {
        return tagPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two leading values and the three after them must keep this exact sequence in the
        // constructor; a new field has to go in at the same place in both.
        dest.writeString(this.imageUrl);
        dest.writeFloat(this.heightWidthRatio);
        dest.writeInt(this.cornerRadius);
        dest.writeString(this.specialIconUrl);
        dest.writeString(this.tagPosition);
    }

    public ImageData() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a string that was null when written
     * comes back null.
     */
    protected ImageData(Parcel in) {
        this.imageUrl = in.readString();
        this.heightWidthRatio = in.readFloat();
        this.cornerRadius = in.readInt();
        this.specialIconUrl = in.readString();
        this.tagPosition = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImageData> CREATOR = new Parcelable.Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel source) {
            return new ImageData(source);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };
}
