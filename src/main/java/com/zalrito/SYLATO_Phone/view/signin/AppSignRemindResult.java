/*
 * Holds the sign-in reminder returned by the server. Gson fills the fields from the JSON keys
 * named in @SerializedName, and the object is Parcelable so it can travel in a Bundle, as the
 * remind dialog's arguments do. Every field is a String, and isShowRemindDialog turns the
 * show_tips flag into a boolean. Parcel writing and reading extend the parent's own data, so both
 * sides must call super first and keep the same field order.
 */
package com.zalrito.SYLATO_Phone.view.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

public class AppSignRemindResult extends AppBasicProResult {
    /**
     * The remind dialog passes this address to UserInfoUpdateTask when the never-remind toggle is
     * on.
     */
    @SerializedName("url_set_notify")
    private String mSignNotifyUrl;

    public String getSignNotifyUrl() {
        return mSignNotifyUrl;
    }

    public void setSignNotifyUrl(String signNotifyUrl) {
        this.mSignNotifyUrl = signNotifyUrl;
    }

    @SerializedName("skey")
    private String mSkey;

    public String getSkey() {
        return mSkey;
    }

    public void setSkey(String skey) {
        this.mSkey = skey;
    }


    @SerializedName("uid")
    private String mUid;//签到用户id

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }


    @SerializedName("show_tips")
    private String mShowTips;//是否弹出提示框，值为Y 时显示提示

    public String getShowTips() {
        return mShowTips;
    }

    public void setShowTips(String showTips) {
        this.mShowTips = showTips;
    }


    @SerializedName("sign_in")
    private String mSignIn;// 签到提示

    public String getSignIn() {
        return mSignIn;
    }

    public void setSignIn(String signIn) {
        this.mSignIn = signIn;
    }


    @SerializedName("sign_in_time")
    private String mSignInTime;//签到天数

    public String getSignInTime() {
        return mSignInTime;
    }

    public void setSignInTime(String signInTime) {
        this.mSignInTime = signInTime;
    }


    @SerializedName("show_tips_head")
    private String mShowTipsHead;//显示签到框上的提示语

    public String getShowTipsHead() {
        return mShowTipsHead;
    }

    public void setShowTipsHead(String showTipsHead) {
        this.mShowTipsHead = showTipsHead;
    }


    @SerializedName("show_tips_text")
    private String mShowTipsText;//显示正文内容

    public String getShowTipsText() {
        return mShowTipsText;
    }

    public void setShowTipsText(String showTipsText) {
        this.mShowTipsText = showTipsText;
    }


    @SerializedName("params_set_no_notify")
    private String mNeverRemindParams;//设置不再提醒参数

    public String getNeverRemindParams() {
        return mNeverRemindParams;
    }

    public void setNeverRemindParams(String neverRemindParams) {
        this.mNeverRemindParams = neverRemindParams;
    }

    /**
     * When this is empty, the remind dialog falls back to a fixed sign-in page address.
     */
    @SerializedName("url_sign_in")
    private String mSignInUrl;//签到URL

    public String getSignInUrl() {
        return mSignInUrl;
    }

    public void setSignInUrl(String signInUrl) {
        this.mSignInUrl = signInUrl;
    }

    /**
     * True only for exactly "Y"; null, lower-case or any other value gives false.
     */
    public boolean isShowRemindDialog() {
        return "Y".equals(mShowTips);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppSignRemindResult>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mUid);
        dest.writeString(this.mShowTips);
        dest.writeString(this.mSignIn);
        dest.writeString(this.mSignInTime);
        dest.writeString(this.mShowTipsHead);
        dest.writeString(this.mShowTipsText);
        dest.writeString(this.mNeverRemindParams);
        dest.writeString(this.mSignInUrl);
        dest.writeString(this.mSkey);
        dest.writeString(this.mSignNotifyUrl);
    }

    public AppSignRemindResult() {
    }

    /**
     * Called only by CREATOR; it reads the parent's data through super(in), then the fields in
     * write order.
     */
    private AppSignRemindResult(Parcel in) {
        super(in);
        this.mUid = in.readString();
        this.mShowTips = in.readString();
        this.mSignIn = in.readString();
        this.mSignInTime = in.readString();
        this.mShowTipsHead = in.readString();
        this.mShowTipsText = in.readString();
        this.mNeverRemindParams = in.readString();
        this.mSignInUrl = in.readString();
        this.mSkey = in.readString();
        this.mSignNotifyUrl = in.readString();
    }

    /**
     * Required by Parcelable so that Bundle.getParcelable can rebuild the object.
     */
    public static final Parcelable.Creator<AppSignRemindResult> CREATOR = new Parcelable.Creator<AppSignRemindResult>() {
        @Override
        public AppSignRemindResult createFromParcel(Parcel source) {
            return new AppSignRemindResult(source);
        }

        @Override
        public AppSignRemindResult[] newArray(int size) {
            return new AppSignRemindResult[size];
        }
    };
}
