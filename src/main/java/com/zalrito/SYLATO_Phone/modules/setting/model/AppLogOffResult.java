/*
 * Response of the log-off request. Gson fills five fields from the named JSON keys: two string
 * flags that are turned into booleans here, the agreement text, the mobile number and a nested
 * LogOffUserHistoryData. The same fields travel through a Parcel, written after the base class's
 * data and read back in the identical order.
 */
package com.zalrito.SYLATO_Phone.modules.setting.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

/**
 * 账户注销请求Result
 */

public class AppLogOffResult extends AppBasicProResult {

    @SerializedName("check_bind_mobile")
    private String mCheckBindMobile;
    @SerializedName("check_account_safe")
    private String mCheckAccountSafe;
    @SerializedName("agreement_text")
    private String mAgreementText;
    @SerializedName("mobile")
    private String mMobile;
    @SerializedName("user_history_data")
    private LogOffUserHistoryData mLogOffUserHistoryData;

    /**
     * True only when the flag is exactly "1". Null, empty, "0" or any other text such as "true"
     * gives false.
     */
    public boolean isBindMobile() {
        return !TextUtils.isEmpty(mCheckBindMobile) && mCheckBindMobile.equals("1");
    }

    /**
     * Same rule as isBindMobile: only "1" counts as safe.
     */
    public boolean isAccountSafe() {
        return !TextUtils.isEmpty(mCheckAccountSafe) && mCheckAccountSafe.equals("1");
    }

    public String getAgreementText() {
        return mAgreementText;
    }

    public String getMobile() {
        return mMobile;
    }

    public LogOffUserHistoryData getLogOffUserHistoryData() {
        return mLogOffUserHistoryData;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppLogOffResult>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data goes first and the five fields follow in a fixed order. The Parcel constructor
        // must read them back in exactly this order, or values shift into the wrong fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mCheckBindMobile);
        dest.writeString(this.mCheckAccountSafe);
        dest.writeString(this.mAgreementText);
        dest.writeString(this.mMobile);
        dest.writeParcelable(this.mLogOffUserHistoryData, flags);
    }

    public AppLogOffResult() {
    }

    protected AppLogOffResult(Parcel in) {
        super(in);
        this.mCheckBindMobile = in.readString();
        this.mCheckAccountSafe = in.readString();
        this.mAgreementText = in.readString();
        this.mMobile = in.readString();
        // The nested object's class loader is passed so readParcelable can find its CREATOR. A
        // null history written above reads back as null.
        this.mLogOffUserHistoryData = in.readParcelable(LogOffUserHistoryData.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppLogOffResult> CREATOR = new Parcelable.Creator<AppLogOffResult>() {
        @Override
        public AppLogOffResult createFromParcel(Parcel source) {
            return new AppLogOffResult(source);
        }

        @Override
        public AppLogOffResult[] newArray(int size) {
            return new AppLogOffResult[size];
        }
    };
}
