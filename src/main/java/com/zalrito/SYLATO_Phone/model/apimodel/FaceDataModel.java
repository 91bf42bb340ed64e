/*
 * Carries a face's bounding box as two corner points, left-top and right-bottom, decoded from JSON
 * through PointFJsonAdapter into PointFCompat values. Callers get the corners back as
 * android.graphics.PointF. The model travels through a Parcel with the base data first and then
 * each corner as a nested Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.PointFCompat;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.PointFJsonAdapter;

import java.lang.reflect.Type;

public class FaceDataModel extends BasicProObject {

    @JsonAdapter(value = PointFJsonAdapter.class)
    @SerializedName(value = "left_top_point")
    private PointFCompat leftTopPoint;

    @JsonAdapter(value = PointFJsonAdapter.class)
    @SerializedName(value = "right_bottom_point")
    private PointFCompat rightBottomPoint;

    @Override
    public Type getGsonType() {
        return new TypeToken<FaceDataModel>() {
        }.getType();
    }

    /**
     * Builds a new PointF from the stored x and y, so changing the returned point leaves the model
     * unchanged. The corner must have been set by JSON or a parcel, because a null field cannot be
     * read.
     */
    public PointF getLeftTopPoint() {
        return new PointF(leftTopPoint.x, leftTopPoint.y);
    }

    public PointF getRightBottomPoint() {
        return new PointF(rightBottomPoint.x, rightBottomPoint.y);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(leftTopPoint, flags);
        dest.writeParcelable(rightBottomPoint, flags);
    }

    public FaceDataModel() {
    }

    protected FaceDataModel(Parcel in) {
        super(in);
        // Both corners are read with PointFCompat's class loader, in the same order they were
        // written.
        this.leftTopPoint = in.readParcelable(PointFCompat.class.getClassLoader());
        this.rightBottomPoint = in.readParcelable(PointFCompat.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FaceDataModel> CREATOR = new Parcelable.Creator<FaceDataModel>() {
        @Override
        public FaceDataModel createFromParcel(Parcel source) {
            return new FaceDataModel(source);
        }

        @Override
        public FaceDataModel[] newArray(int size) {
            return new FaceDataModel[size];
        }
    };
}
