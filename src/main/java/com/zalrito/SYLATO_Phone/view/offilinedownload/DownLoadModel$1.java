package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator behind DownLoadModel.CREATOR; it rebuilds instances through the Parcel constructor.
 */
final class DownLoadModel$1 implements Parcelable.Creator{
    DownLoadModel$1() {
    }

    public Object createFromParcel(Parcel source) {
        return this.createModel(source);
    }

    public Object[] newArray(int size) {
        return this.createModelArray(size);
    }

    public DownLoadModel createModel(Parcel source) {
        DownLoadModel model = new DownLoadModel(source);
        return model;
    }

    /**
     * Every slot of the returned array is null.
     */
    public DownLoadModel[] createModelArray(int size) {
        DownLoadModel[] modelList = new DownLoadModel[size];
        return modelList;
    }
}
