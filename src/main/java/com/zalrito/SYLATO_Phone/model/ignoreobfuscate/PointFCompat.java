/*
 * Float point that can travel both as an Android Parcelable and through Java serialization. The
 * parcel form is x followed by y, and the Parcel constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PointFCompat implements Parcelable, Serializable {
    public float x;
    public float y;

    public PointFCompat(){

    }

    public PointFCompat(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the integer coordinates of a Point into floats; a null point throws.
     */
    public PointFCompat(Point point){
        this.x = point.x;
        this.y = point.y;
    }

    /**
     * Must read the fields in the same order that writeToParcel writes them.
     */
    protected PointFCompat(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
    }

    public static final Creator<PointFCompat> CREATOR = new Creator<PointFCompat>() {
        @Override
        public PointFCompat createFromParcel(Parcel in) {
            return new PointFCompat(in);
        }

        @Override
        public PointFCompat[] newArray(int size) {
            return new PointFCompat[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
    }
}
