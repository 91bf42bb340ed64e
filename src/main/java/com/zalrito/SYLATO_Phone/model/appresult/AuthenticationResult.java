/*
 * Models a verification status reply. Gson fills the status, content and picture strings from
 * their JSON keys, and two checks compare the status against fixed codes. The object also travels
 * as a Parcelable: it writes the base fields first, then the three strings, in the order the
 * parcel constructor reads them.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 添加认证状态
 */
public class AuthenticationResult extends AppBasicProResult {
    private static final String AUTHENTICATION_STATE = "1";
    private static final String AUTHENTICATION_PENDING_STATE = "2";
    @SerializedName("verify_status")
    private String verifyStatus; // 状态
    @SerializedName("content")
    private String content;//.authentication的content字段
    @SerializedName("pic")
    private String pic;//pic字段

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Calling equals on the constant keeps this null-safe: a missing status gives false, as does
     * any code other than "2". Both checks can therefore be false at once.
     */
    public boolean isAuthenticationPending() {
        return AUTHENTICATION_PENDING_STATE.equals(verifyStatus);
    }

    /**
     * True only for the code "1". The two checks never both return true because they test
     * different codes.
     */
    public boolean isAuthentication() {
        return AUTHENTICATION_STATE.equals(verifyStatus);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AuthenticationResult>() {
        }.getType();
    }

    public AuthenticationResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must stay verifyStatus, content, pic to match the parcel constructor, or
        // the strings come back swapped.
        super.writeToParcel(dest, flags);
        dest.writeString(verifyStatus);
        dest.writeString(content);
        dest.writeString(pic);
    }

    protected AuthenticationResult(Parcel parcel) {
        super(parcel);
        verifyStatus = parcel.readString();
        content = parcel.readString();
        pic = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AuthenticationResult> CREATOR = new Parcelable.Creator<AuthenticationResult>() {
        @Override
        public AuthenticationResult createFromParcel(Parcel parcel) {
            return new AuthenticationResult(parcel);
        }

        @Override
        public AuthenticationResult[] newArray(int size) {
            return new AuthenticationResult[size];
        }
    };
}
