/*
 * Wraps push messages received as the JSON array datas, parsed by Gson with the type from
 * getGsonType and passed as a Parcelable. The parcel holds the parent's fields, then a presence
 * byte, then the list when it is non-null. getPushDataModel gives callers only the first entry.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppPushMessageResult extends AppBasicProResult {
    private static final long serialVersionUID = -3023174561626405743L;

    @SerializedName("datas")
    private ArrayList<PushDataModel> pushDatas;

    public AppPushMessageResult() {
        super();
    }

    public AppPushMessageResult(Parcel in) {
        super(in);
        // The byte 0x01 is written only for a non-null list, so any other value rebuilds a null
        // list.
        if (in.readByte() == 0x01) {
            this.pushDatas = new ArrayList<PushDataModel>();
            in.readList(this.pushDatas, PushDataModel.class.getClassLoader());
        } else {
            this.pushDatas = null;
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppPushMessageResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (this.pushDatas == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.pushDatas);
        }
    }

    public static final Parcelable.Creator<AppPushMessageResult> CREATOR = new Parcelable.Creator<AppPushMessageResult>() {
        @Override
        public AppPushMessageResult createFromParcel(Parcel in) {
            return new AppPushMessageResult(in);
        }

        @Override
        public AppPushMessageResult[] newArray(int size) {
            return new AppPushMessageResult[size];
        }
    };

    /**
     * Returns the first pushed item, or null when the list is null or empty, so callers need only
     * one null check. For a list of three items it returns the one at index 0.
     */
    public PushDataModel getPushDataModel() {
        if (this.pushDatas == null) {
            return null;
        }
        if (this.pushDatas.isEmpty()) {
            return null;
        }
        return this.pushDatas.get(0);
    }
}
