/*
 * A single key/value string pair from the server, used as the element type of the content list in
 * FlockNewsServiceInfoModel. Gson fills it from "key" and "value". The Parcelable methods write
 * and read the two strings in that order after the superclass part.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class FlockNewsServiceContentModel extends BasicProObject {
    /**
     * key名称
     */
    @SerializedName("key")
    private String key;
    /**
     * 值数值
     */
    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockNewsServiceContentModel>(){ }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    public FlockNewsServiceContentModel() {
    }

    protected FlockNewsServiceContentModel(Parcel in) {
        super(in);
        this.key = in.readString();
        this.value = in.readString();
    }

    /**
     * FlockNewsServiceInfoModel passes this creator to createTypedArrayList, so each list element
     * is rebuilt through the Parcel constructor here.
     */
    public static final Parcelable.Creator<FlockNewsServiceContentModel> CREATOR = new Parcelable.Creator<FlockNewsServiceContentModel>() {
        @Override
        public FlockNewsServiceContentModel createFromParcel(Parcel source) {
            return new FlockNewsServiceContentModel(source);
        }

        @Override
        public FlockNewsServiceContentModel[] newArray(int size) {
            return new FlockNewsServiceContentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
