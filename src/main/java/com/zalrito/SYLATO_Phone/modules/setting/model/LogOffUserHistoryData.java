/*
 * Nested history block of the log-off response, held by AppLogOffResult. Each value (name,
 * registration date, share count, coin, total registered days) is kept as the raw string from JSON
 * with no parsing. The five are copied to and from a Parcel after the base BasicProObject data.
 */
package com.zalrito.SYLATO_Phone.modules.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

/**
 * 注销账户的历史信息
 */

public class LogOffUserHistoryData extends BasicProObject {

    /**
     * Numeric-looking values such as share_count and coin stay text, and a key missing from the
     * JSON leaves its field null.
     */
    @SerializedName("name")
    private String mName;
    @SerializedName("register_date")
    private String mRegister_date;
    @SerializedName("share_count")
    private String mShare_count;
    @SerializedName("coin")
    private String mCoin;
    @SerializedName("register_total_days")
    private String mRegisterTotalDays;

    public String getName() {
        return mName;
    }

    public String getRegister_date() {
        return mRegister_date;
    }

    public String getShare_count() {
        return mShare_count;
    }

    public String getCoin() {
        return mCoin;
    }

    public String getRegisterTotalDays() {
        return mRegisterTotalDays;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LogOffUserHistoryData>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, after the base data, is the contract that the Parcel constructor
        // below mirrors field by field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mName);
        dest.writeString(this.mRegister_date);
        dest.writeString(this.mShare_count);
        dest.writeString(this.mCoin);
        dest.writeString(this.mRegisterTotalDays);
    }

    public LogOffUserHistoryData() {
    }

    protected LogOffUserHistoryData(Parcel in) {
        super(in);
        this.mName = in.readString();
        this.mRegister_date = in.readString();
        this.mShare_count = in.readString();
        this.mCoin = in.readString();
        this.mRegisterTotalDays = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, including when
     * AppLogOffResult reads its nested history.
     */
    public static final Parcelable.Creator<LogOffUserHistoryData> CREATOR = new Parcelable.Creator<LogOffUserHistoryData>() {
        @Override
        public LogOffUserHistoryData createFromParcel(Parcel source) {
            return new LogOffUserHistoryData(source);
        }

        @Override
        public LogOffUserHistoryData[] newArray(int size) {
            return new LogOffUserHistoryData[size];
        }
    };
}
