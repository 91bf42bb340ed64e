/*
 * Holds the "authtoken" and "tips" strings of a server reply. Gson fills them through the field
 * annotations, and the object travels between Android components as a Parcelable. The base class's
 * fields go into the parcel first, then these two strings, and the parcel constructor reads them
 * back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AuthTokenResult extends AppBasicProResult{
    /**
     * Lets Android rebuild instances from a parcel by handing off to the protected parcel
     * constructor.
     */
    public static final Parcelable.Creator<AuthTokenResult> CREATOR = new Parcelable.Creator<AuthTokenResult>() {
        public AuthTokenResult createFromParcel(Parcel parcel) {
            return new AuthTokenResult(parcel);
        }

        public AuthTokenResult[] newArray(int n) {
            return new AuthTokenResult[n];
        }

    };

    @SerializedName("authtoken")
    private String authToken;
    @SerializedName("tips")
    private String tips;

    public AuthTokenResult() {
    }

    protected AuthTokenResult(Parcel parcel) {
        super(parcel);
        authToken = parcel.readString();
        tips = parcel.readString();
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public Type getGsonType() {
        // The anonymous subclass captures this concrete class, so Gson can deserialize into it.
        return new TypeToken<AuthTokenResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(authToken);
        dest.writeString(tips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
