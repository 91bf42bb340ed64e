/*
 * Holds a single period value that Gson maps from the "period" key. The value is parceled after
 * the base-class data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 搜索结果的model
 * "data":{"period":true}
 */
public class KeywordInfoModel extends BasicProObject {
	/**
	 * The field is a String. Gson's string adapter turns a JSON boolean into the text "true" or
	 * "false".
	 */
	@SerializedName(value = "period")
	private String mPeriod;

	@Override
	public Type getGsonType() {
		return new TypeToken<KeywordInfoModel>(){}.getType();
	}

	public String getPeriod() {
		return mPeriod;
	}

	public void setPeriod(String mPeriod) {
		this.mPeriod = mPeriod;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base-class data goes first. The Parcel constructor reads mPeriod only after
		// super(in) has consumed that data.
		super.writeToParcel(dest, flags);
		dest.writeString(this.mPeriod);
	}

	public KeywordInfoModel(){}

	protected KeywordInfoModel(Parcel in){
		super(in);
		mPeriod = in.readString();
	}

	public static final Parcelable.Creator<KeywordInfoModel> CREATOR = new Parcelable.Creator<KeywordInfoModel>() {
		@Override
		public KeywordInfoModel createFromParcel(Parcel source) {
			return new KeywordInfoModel(source);
		}

		@Override
		public KeywordInfoModel[] newArray(int size) {
			return new KeywordInfoModel[size];
		}
	};
}
