/*
 * Result type that AppService.shareToKindle fills through convertFromWebResult. It adds no fields,
 * so its Parcel handling and cloning defer entirely to AppBasicProResult.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 推介到kindle返回结果
 *
 */

public class AppShareToKindleResult extends AppBasicProResult {




    @Override
    @SuppressWarnings({"unchecked"})
    public Type getGsonType() {
        // Gives Gson this subclass's concrete type to deserialize into, rather than the parent
        // type.
        Type type = new TypeToken<AppShareToKindleResult>() {
        }.getType();
        return type;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    protected AppShareToKindleResult(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds instances through the Parcel constructor, which reads only the parent's fields,
     * matching writeToParcel.
     */
    public static final Parcelable.Creator<AppShareToKindleResult> CREATOR = new Parcelable.Creator<AppShareToKindleResult>() {
        @Override
        public AppShareToKindleResult createFromParcel(Parcel source) {
            return new AppShareToKindleResult(source);
        }

        @Override
        public AppShareToKindleResult[] newArray(int size) {
            return new AppShareToKindleResult[size];
        }
    };

    public AppShareToKindleResult() {
        super();
    }
}
