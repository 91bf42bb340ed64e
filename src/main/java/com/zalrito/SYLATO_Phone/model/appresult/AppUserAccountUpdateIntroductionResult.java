/*
 * A result with no fields of its own. Gson builds it through getGsonType, and parcelling reads and
 * writes only the base-class fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppUserAccountUpdateIntroductionResult extends
		AppBasicProResult {
	
	/**
	 * 修改个人说明接口
	 */
	private static final long serialVersionUID = 4261829932795079543L;
	
	/**
	 * Android's Parcel machinery looks up this public static CREATOR field by name to rebuild
	 * instances.
	 */
	public static Parcelable.Creator<AppUserAccountUpdateIntroductionResult> CREATOR = 
			new Parcelable.Creator<AppUserAccountUpdateIntroductionResult>(){

				@Override
				public AppUserAccountUpdateIntroductionResult createFromParcel(
						Parcel source) {
					return new AppUserAccountUpdateIntroductionResult(source);
				}

				@Override
				public AppUserAccountUpdateIntroductionResult[] newArray(int size) {
					return new AppUserAccountUpdateIntroductionResult[size];
				}
		
	};
	public AppUserAccountUpdateIntroductionResult(){
		
	}

	/**
	 * Reads the base result fields from the parcel.
	 */
	protected AppUserAccountUpdateIntroductionResult(Parcel in){
		super(in);
	}
	
	/**
	 * Adds nothing after the base fields, so the parcel layout equals the base class's layout and
	 * the Parcel constructor reads nothing more.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<AppUserAccountUpdateIntroductionResult>(){}.getType();
	}

}
