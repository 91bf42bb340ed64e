/*
 * Carries a JS callback object and a silent flag parsed from JSON, and passes them through a
 * Parcel after the base class's fields. The Parcel constructor reads the callback and then silent
 * after super(in), the same order writeToParcel uses.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AuthTokenInfoModel extends BasicProObject {

    @SerializedName("js_callback")
    private JsCallBackModel mJsCallback;
    @SerializedName("silent")
    private String silent;

    public JsCallBackModel getJsCallback() {
        return mJsCallback;
    }

    public void setJsCallback(JsCallBackModel jsCallback) {
        mJsCallback = jsCallback;
    }

    /**
     * Only the exact value "Y" gives true; null or any other text gives false.
     */
    public boolean isSilent() {
        return "Y".equals(silent);
    }

    public void setSilent(String silent) {
        this.silent = silent;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AuthTokenInfoModel>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so that super(in) in the Parcel constructor reads them back before
        // this class's own fields.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mJsCallback, flags);
        dest.writeString(silent);
    }

    public AuthTokenInfoModel() {
        super();
    }

    protected AuthTokenInfoModel(Parcel in) {
        super(in);
        mJsCallback = in.readParcelable(JsCallBackModel.class.getClassLoader());
        silent = in.readString();
    }

    public static final Creator<AuthTokenInfoModel> CREATOR = new Creator<AuthTokenInfoModel>() {
        @Override
        public AuthTokenInfoModel createFromParcel(Parcel source) {
            return new AuthTokenInfoModel(source);
        }

        @Override
        public AuthTokenInfoModel[] newArray(int size) {
            return new AuthTokenInfoModel[size];
        }
    };
}
