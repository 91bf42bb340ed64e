/*
 * Holds a common API response on top of AppBasicProResult: an skey, a deprecated version string
 * and an AppCommonApiModel info object. getGsonType supplies the concrete type for Gson. The
 * Parcelable pair writes and reads skey, info and version in that fixed order.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

public class AppCommonApiResult extends AppBasicProResult {
	private static final long serialVersionUID = 1L;
	@Deprecated
	private String version;
	private String skey;
	private AppCommonApiModel info;
	
	public String getSkey() {
		return skey;
	}
	public void setSkey(String skey) {
		this.skey = skey;
	}
	public AppCommonApiModel getInfo() {
		return info;
	}
	public void setInfo(AppCommonApiModel info) {
		this.info = info;
	}
	//重置结果数据模型
	public void resetInfoModel(){
		// Replaces info with a new empty model; the old instance is dropped, not cleared.
		info = new AppCommonApiModel();
	}

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	@Override
	public Type getGsonType(){
		// The anonymous TypeToken subclass captures AppCommonApiResult as the type Gson builds.
		return new TypeToken<AppCommonApiResult>() {}.getType();
	}


	//**************Parcelable接口实现****************//
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor exactly, because Parcel values are read
		// back by position.
		dest.writeString(skey);
		dest.writeParcelable(info, flags);
		dest.writeString(version);
	}

	//根据Parcel数据新建当前类
	private AppCommonApiResult(Parcel in){
		skey = in.readString();
		info = in.readParcelable(AppCommonApiModel.class.getClassLoader());
		version = in.readString();
	}

	public AppCommonApiResult(){
		// A result made with this constructor starts with a non-null info.
		info = new AppCommonApiModel();
	}

	public static final Parcelable.Creator<AppCommonApiResult> CREATOR = new Creator<AppCommonApiResult>() {
		@Override
		public AppCommonApiResult createFromParcel(Parcel source) {
			return new AppCommonApiResult(source);
		}
		@Override
		public AppCommonApiResult[] newArray(int size) {
			return new AppCommonApiResult[size];
		}
	};
}
