/*
 * Wraps a single server time value read from the "sys_time" key and carries it across components
 * as a Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

/**
 * 系统时间
 */
public class AppSysTimeResult extends BasicProObject {

    /**
     * Primitive, so it stays 0 when nothing sets it. The unit is whatever the server sends.
     */
    @SerializedName("sys_time")
    private long sysTime;


    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }


    public AppSysTimeResult() {

    }

    public static final Creator<AppSysTimeResult> CREATOR = new Creator<AppSysTimeResult>() {
        @Override
        public AppSysTimeResult createFromParcel(Parcel in) {
            return new AppSysTimeResult(in);
        }

        @Override
        public AppSysTimeResult[] newArray(int size) {
            return new AppSysTimeResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<AppSysTimeResult>(){ }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the superclass part first and then sysTime as a long, and the Parcel constructor
     * reads them back in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.sysTime);
    }

    protected AppSysTimeResult(Parcel in) {
        super(in);
        this.sysTime = in.readLong();
    }

}
