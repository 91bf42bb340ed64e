/*
 * Holds three values set by callers through the setters: a flock app id, a flock item pk and a
 * list position. None of them are parsed here. Parcelling writes the two strings and the int after
 * the base class's data, and the Parcel constructor reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostFlockInfoModel extends BasicProObject{
    private String mFlockAppId;
    /**
     * Stays -1 until setFlockListPosition is called or a parcel supplies a value.
     */
    private int mFlockListPosition=-1;
    private String mFlockItemPk;

    public String getFlockAppId() {
        return mFlockAppId;
    }

    public void setFlockAppId(String mFlockAppId) {
        this.mFlockAppId = mFlockAppId;
    }

    public int getFlockListPosition() {
        return mFlockListPosition;
    }

    public void setFlockListPosition(int mFlockListPosition) {
        this.mFlockListPosition = mFlockListPosition;
    }

    public String getFlockItemPk() {
        return mFlockItemPk;
    }

    public void setFlockItemPk(String mFlockItemPk) {
        this.mFlockItemPk = mFlockItemPk;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PostFlockInfoModel>(){}.getType();
    }

    public PostFlockInfoModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is app id, position, item pk, so the int sits between the strings. The
        // Parcel constructor reads them in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mFlockAppId);
        dest.writeInt(this.mFlockListPosition);
        dest.writeString(this.mFlockItemPk);
    }

    protected PostFlockInfoModel(Parcel in) {
        super(in);
        this.mFlockAppId = in.readString();
        this.mFlockListPosition = in.readInt();
        this.mFlockItemPk = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PostFlockInfoModel> CREATOR = new Parcelable.Creator<PostFlockInfoModel>() {
        @Override
        public PostFlockInfoModel createFromParcel(Parcel source) {
            return new PostFlockInfoModel(source);
        }

        @Override
        public PostFlockInfoModel[] newArray(int size) {
            return new PostFlockInfoModel[size];
        }
    };
}
