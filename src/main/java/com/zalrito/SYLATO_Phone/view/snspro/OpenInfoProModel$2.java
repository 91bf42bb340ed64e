package com.zalrito.SYLATO_Phone.view.snspro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator behind OpenInfoProModel.CREATOR; it rebuilds instances through the Parcel constructor.
 */
final class OpenInfoProModel$2 implements Parcelable.Creator{
    OpenInfoProModel$2() {
    }

    public Object createFromParcel(Parcel source) {
        return this.createModel(source);
    }

    public Object[] newArray(int size) {
        return this.createModelArray(size);
    }

    public OpenInfoProModel createModel(Parcel source) {
        OpenInfoProModel model = new OpenInfoProModel(source);
        return model;
    }

    /**
     * Every slot of the returned array is null.
     */
    public OpenInfoProModel[] createModelArray(int size) {
        OpenInfoProModel[] modelList = new OpenInfoProModel[size];
        return modelList;
    }
}
