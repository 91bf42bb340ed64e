/*
 * Holds the icon string the service returns when the avatar is changed. The value travels through
 * an Android Parcel after the parent's fields, and Gson is given this class's own type token.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 
 * 修改头像时服务的返回结果
 * 
 */
public class SnsEditAvatarResult extends AppBasicProResult {
	
	private static final long serialVersionUID = -961541209880091421L;
	private String icon;
	
	public SnsEditAvatarResult(){
	}
	
	public SnsEditAvatarResult(Parcel parcel){
		super(parcel);
		icon = parcel.readString();
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<SnsEditAvatarResult>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel bpo, int flag) {
		// The icon is written after the parent's fields, the same order the Parcel constructor
		// reads them.
		super.writeToParcel(bpo, flag);
		bpo.writeString(icon);
	}

	public final String getIcon() {
		return icon;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}

}
