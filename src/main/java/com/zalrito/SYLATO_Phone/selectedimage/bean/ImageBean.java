/*
 * Image entry for the media picker. It extends FileItem with a thumbnail path, a rotation in
 * degrees and two flags. All of these travel with the base fields through Parcel, so an ImageBean
 * can be passed between Android components. The Parcel constructor and writeToParcel must read and
 * write the same fields in the same order, after the superclass data.
 */
package com.zalrito.SYLATO_Phone.selectedimage.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ImageBean extends FileItem {


    private String thumbnailPath;

    /**
     * Rotation in degrees. CaptureHelper fills it from BitmapClipper.getRotationDegree when it
     * loads a captured photo, and it is 0 when nothing sets it.
     */
    private int degree = 0;

    private boolean isDestroy = false;

    private boolean isGif = false;

    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
    }

    public boolean isGif() {
        return isGif;
    }

    public ImageBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each boolean comes back from a
     * single byte, where any non-zero value means true.
     */
    protected ImageBean(Parcel in) {
        super(in);
        thumbnailPath = in.readString();
        degree = in.readInt();
        isDestroy = in.readByte() != 0;
        isGif = in.readByte() != 0;
    }

    /**
     * Returns the thumbnail when one is set and falls back to the full file path otherwise. A null
     * or empty thumbnail path both count as unset, as TextUtils.isEmpty treats them.
     */
    public String getImagePath() {
        if (!TextUtils.isEmpty(getThumbnailPath())) {
            return getThumbnailPath();
        } else {
            return getFilePath();
        }
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public void setDestroy(boolean destroy) {
        isDestroy = destroy;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    /**
     * The superclass writes first so that its fields sit at the front of the Parcel, where the
     * Parcel constructor's super(in) reads them. Booleans are stored as one byte each, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(thumbnailPath);
        dest.writeInt(degree);
        dest.writeByte(isDestroy ? (byte) 1 : (byte) 0);
        dest.writeByte(isGif ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild ImageBean objects, and arrays of them, from a Parcel by delegating to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ImageBean> CREATOR = new Parcelable.Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
