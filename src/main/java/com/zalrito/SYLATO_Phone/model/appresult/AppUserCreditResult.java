/*
 * Wraps a user credit model that Gson reads from the "user_info" key. Across a Parcel it is moved
 * after the base fields, behind a presence byte.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.UserCreditInfoModel;

import java.lang.reflect.Type;

public class AppUserCreditResult extends AppBasicProResult {

	private static final long serialVersionUID = -4020672241229045786L;
	
	public static Parcelable.Creator<AppUserCreditResult> CREATOR = new Parcelable.Creator<AppUserCreditResult>() {

		@Override
		public AppUserCreditResult createFromParcel(Parcel source) {
			return new AppUserCreditResult(source);
		}

		@Override
		public AppUserCreditResult[] newArray(int size) {
			return new AppUserCreditResult[size];
		}
	};
	/**
	 * Maps the JSON key "user_info" onto this camel-case field; without the annotation Gson would
	 * look for "userInfo".
	 */
	@SerializedName("user_info")
	private UserCreditInfoModel userInfo;//用户积分信息
	
	public AppUserCreditResult(){
		
	}

	/**
	 * Reachable only through CREATOR. After the base fields a flag byte comes, and the model
	 * follows only when the flag is 0x01.
	 */
	private AppUserCreditResult(Parcel in){
		super(in);
		if (in.readByte() == 0x01) {
            userInfo = (UserCreditInfoModel) in.readValue(UserCreditInfoModel.class.getClassLoader());
        } else {
        	userInfo = null;
        }
	}
	
	/**
	 * The byte written here is the one the private constructor checks: 0x01 followed by the value,
	 * or 0x00 alone when userInfo is null. Both sides must keep this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		if(userInfo != null){
			dest.writeByte((byte) (0x01));
			 dest.writeValue(userInfo);
		}else{
			dest.writeByte((byte) (0x00));
		}
	}
	
	/**
	 * Gives Gson the concrete subclass type, so the annotated field is filled.
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<AppUserCreditResult>(){}.getType();
	}

	public final UserCreditInfoModel getUserInfo() {
		return userInfo;
	}

	public final void setUserInfo(UserCreditInfoModel userInfo) {
		this.userInfo = userInfo;
	}

}
