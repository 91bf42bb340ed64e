/*
 * Result type for responses that carry nothing beyond what AppBasicProResult holds. Gson decodes
 * it via getGsonType, and its Parcel form is exactly the superclass form, because writeToParcel
 * and the Parcel constructor only delegate to super. Any field added here would need explicit
 * writes and reads in matching order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppNoneDataProResult extends AppBasicProResult {
    protected AppNoneDataProResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<AppNoneDataProResult> CREATOR = new Parcelable.Creator<AppNoneDataProResult>() {
        @Override
        public AppNoneDataProResult createFromParcel(Parcel source) {
            return new AppNoneDataProResult(source);
        }

        @Override
        public AppNoneDataProResult[] newArray(int size) {
            return new AppNoneDataProResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<AppNoneDataProResult>() {}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public AppNoneDataProResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
