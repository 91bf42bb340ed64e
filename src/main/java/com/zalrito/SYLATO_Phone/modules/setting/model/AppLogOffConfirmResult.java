/*
 * Result of the log-off confirmation request. It adds no fields of its own, so its JSON and Parcel
 * content is whatever AppBasicProResult handles. The class supplies its own Gson type and the
 * Parcelable plumbing that rebuilds an instance of this subclass.
 */
package com.zalrito.SYLATO_Phone.modules.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

/**
 * 账户注销确认请求result
 */

public class AppLogOffConfirmResult extends AppBasicProResult {
    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures this concrete class, so parsing yields
        // AppLogOffConfirmResult rather than the base type.
        return new TypeToken<AppLogOffConfirmResult>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public AppLogOffConfirmResult() {
    }

    protected AppLogOffConfirmResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<AppLogOffConfirmResult> CREATOR = new Parcelable.Creator<AppLogOffConfirmResult>() {
        @Override
        public AppLogOffConfirmResult createFromParcel(Parcel source) {
            return new AppLogOffConfirmResult(source);
        }

        @Override
        public AppLogOffConfirmResult[] newArray(int size) {
            return new AppLogOffConfirmResult[size];
        }
    };
}
