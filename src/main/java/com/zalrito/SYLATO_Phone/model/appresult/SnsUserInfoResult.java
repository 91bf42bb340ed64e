/*
 * Wraps a single user model so that Gson can parse it through its type token and Android
 * components can pass it as a Parcel. The Parcel constructor reads the user with readValue right
 * after the parent's fields, mirroring writeToParcel. CREATOR builds instances through that
 * constructor.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.lang.reflect.Type;

public class SnsUserInfoResult extends AppBasicProResult{
	
	private static final long serialVersionUID = -7018669259730563360L;
	private SnsUserModel user;
	
	/**
	 * Starts with an empty user model, so getUser is non-null until setUser replaces it.
	 */
	public SnsUserInfoResult(){
		user = new SnsUserModel();
	}
	
	protected SnsUserInfoResult(Parcel in){
		super(in);
		user = (SnsUserModel) in.readValue(SnsUserModel.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<SnsUserInfoResult> CREATOR = new Parcelable.Creator<SnsUserInfoResult>(){

		@Override
		public SnsUserInfoResult createFromParcel(Parcel in) {
			return new SnsUserInfoResult(in);
		}

		@Override
		public SnsUserInfoResult[] newArray(int size) {
			return new SnsUserInfoResult[size];
		}
		
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel bpo, int flags) {
		super.writeToParcel(bpo, flags);
		bpo.writeValue(user);
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<SnsUserInfoResult>(){}.getType();
	}
	
	public SnsUserModel getUser() {
		return user;
	}
	
	public void setUser(SnsUserModel user) {
		this.user = user;
	}
}
