/*
 * Carries what one share action needs: title, description, message, web and picture URLs, a share
 * type, and three nested models for return data, send callback and script callback. Gson fills the
 * fields through their @SerializedName keys. getSocialShareType turns the type string into a small
 * integer code. writeToParcel and the Parcel constructor pass all nine fields in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SocialShareInfoModel extends BasicProObject {

    @SerializedName("return_info")
    private PushDataModel mReturnInfo;
    @SerializedName("send_callback_info")
    private RecommendItemModel mSendCallbackInfo;
    @SerializedName("js_callback")
    private JsCallBackModel mJsCallback;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("type")
    private String mType;
    @SerializedName("web_url")
    private String mWebUrl;
    @SerializedName("pic_url")
    private String mPicUrl;

    public PushDataModel getReturnInfo() {
        return mReturnInfo;
    }

    public void setReturnInfo(PushDataModel mReturnInfo) {
        this.mReturnInfo = mReturnInfo;
    }

    public RecommendItemModel getSendCallbackInfo() {
        return mSendCallbackInfo;
    }

    public void setSendCallbackInfo(RecommendItemModel mSendCallbackInfo) {
        this.mSendCallbackInfo = mSendCallbackInfo;
    }

    public JsCallBackModel getJsCallback() {
        return mJsCallback;
    }

    public void setJsCallback(JsCallBackModel mJsCallback) {
        this.mJsCallback = mJsCallback;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public void setWebUrl(String mWebUrl) {
        this.mWebUrl = mWebUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
    }

    // 99 stands for an unknown share type
    public int getSocialShareType () {
        // Lowercases mType before matching, so "Timeline" and "TIMELINE" both give 2. The codes
        // are both 0, session 1, timeline 2, weibo 3 and qq 4. A null or empty type, and any
        // string outside these five such as "wechat", falls to 99.
        if (TextUtils.isEmpty(mType)) {
            return 99;
        }
        String type = mType.toLowerCase();
        switch (type){
            case "both":
                return 0;
            case  "session":
                return 1;
            case "timeline":
                return 2;
            case "weibo":
                return  3;
            case  "qq":
                return  4;
            default:
                return 99;
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SocialShareInfoModel>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Gson and callers create an empty instance to fill; the Parcel constructor is the other
     * way to build one.
     */
    public SocialShareInfoModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base class state goes first to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        // The three nested models are written as Parcelables first, then the six strings. The
        // Parcel constructor reads them in this order, each nested model with its own class's
        // loader, so any change here must be repeated there.
        dest.writeParcelable(this.mReturnInfo, flags);
        dest.writeParcelable(this.mSendCallbackInfo, flags);
        dest.writeParcelable(this.mJsCallback, flags);
        dest.writeString(this.mTitle);
        dest.writeString(this.mDescription);
        dest.writeString(this.mMessage);
        dest.writeString(this.mType);
        dest.writeString(this.mWebUrl);
        dest.writeString(this.mPicUrl);
    }

    protected SocialShareInfoModel(Parcel in) {
        super(in);
        this.mReturnInfo = in.readParcelable(PushDataModel.class.getClassLoader());
        this.mSendCallbackInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.mJsCallback = in.readParcelable(JsCallBackModel.class.getClassLoader());
        this.mTitle = in.readString();
        this.mDescription = in.readString();
        this.mMessage = in.readString();
        this.mType = in.readString();
        this.mWebUrl = in.readString();
        this.mPicUrl = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor and creates arrays of the
     * requested size.
     */
    public static final Parcelable.Creator<SocialShareInfoModel> CREATOR = new Parcelable.Creator<SocialShareInfoModel>() {
        @Override
        public SocialShareInfoModel createFromParcel(Parcel in) {
            return new SocialShareInfoModel(in);
        }

        @Override
        public SocialShareInfoModel[] newArray(int size) {
            return new SocialShareInfoModel[size];
        }
    };
}
