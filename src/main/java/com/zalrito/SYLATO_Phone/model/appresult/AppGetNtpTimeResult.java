/*
 * Carries a single time value as a string; Gson parses it through getGsonType and it passes
 * through a Parcel written after the base-class fields, then read back in the same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppGetNtpTimeResult extends AppBasicProResult {

    private static final long serialVersionUID = -2610439813487963392L;

    public AppGetNtpTimeResult(){}

    public AppGetNtpTimeResult(Parcel in) {
        super(in);
        // This is read after super so the base fields are consumed first, and
        // writeString/readString keep a null time as null.
        this.time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.time);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetNtpTimeResult>() {
        }.getType();
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private String time;

    public static Parcelable.Creator<AppGetNtpTimeResult> CREATOR = new Parcelable.Creator<AppGetNtpTimeResult>() {

        @Override
        public AppGetNtpTimeResult createFromParcel(Parcel source) {
            return new AppGetNtpTimeResult(source);
        }

        @Override
        public AppGetNtpTimeResult[] newArray(int size) {
            return new AppGetNtpTimeResult[size];
        }
    };
}
