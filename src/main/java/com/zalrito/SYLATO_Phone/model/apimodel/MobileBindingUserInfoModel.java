/*
 * Holds a mobile number and two token strings. getGsonType gives Gson the concrete type to build.
 * Parcelling appends the three strings after whatever BasicProObject writes, and the Parcel
 * constructor reads them back in the same order after super(in).
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 绑定手机后返回的账号信息实体
 */
public class MobileBindingUserInfoModel extends BasicProObject{

    private static final long serialVersionUID = -8601717127617011061L;
    private String mobile;
    private String _utokenClient;
    private String _utokenService;

    @Override
    public Type getGsonType() {
        return new TypeToken<MobileBindingUserInfoModel>(){}.getType();
    }

    public final String getMobile() {
        return mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final String get_utokenClient() {
        return _utokenClient;
    }

    public final void set_utokenClient(String _utokenClient) {
        this._utokenClient = _utokenClient;
    }

    public final String get_utokenService() {
        return _utokenService;
    }

    public final void set_utokenService(String _utokenService) {
        this._utokenService = _utokenService;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class data comes first in the parcel, then mobile, the client token and the service
        // token. The Parcel constructor must read in exactly this order, or the strings land in
        // the wrong fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mobile);
        dest.writeString(this._utokenClient);
        dest.writeString(this._utokenService);
    }

    public MobileBindingUserInfoModel() {
    }

    protected MobileBindingUserInfoModel(Parcel in) {
        // Mirrors writeToParcel: super(in) consumes the base class's part before the three strings
        // are read.
        super(in);
        this.mobile = in.readString();
        this._utokenClient = in.readString();
        this._utokenService = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MobileBindingUserInfoModel> CREATOR = new Parcelable.Creator<MobileBindingUserInfoModel>() {
        @Override
        public MobileBindingUserInfoModel createFromParcel(Parcel source) {
            return new MobileBindingUserInfoModel(source);
        }

        @Override
        public MobileBindingUserInfoModel[] newArray(int size) {
            return new MobileBindingUserInfoModel[size];
        }
    };
}
