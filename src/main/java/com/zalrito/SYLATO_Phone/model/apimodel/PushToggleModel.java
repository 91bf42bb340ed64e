/*
 * Holds five on/off switches for push notification categories, each kept as a string flag. Values
 * arrive either through fillWithJSONObject from a JSON response or through Gson using the type
 * from getGsonType, and the object moves between Android components as a Parcelable. The parcel
 * constructor must read the parent's data first and then the five flags in the exact order
 * writeToParcel writes them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 推送开关model对象
 */
public class PushToggleModel extends BasicProObject {

	/**
	 * PushToggleModel序列化的id
	 */
	private static final long serialVersionUID = 432605903994439497L;

	/**
	 * Lets Android rebuild instances from a parcel; Parcel readers look up this static CREATOR
	 * field.
	 */
	public static final Parcelable.Creator<PushToggleModel> CREATOR = new Parcelable.Creator<PushToggleModel>() {
		@Override
		public PushToggleModel createFromParcel(Parcel source) {
			return new PushToggleModel(source);
		}

		@Override
		public PushToggleModel[] newArray(int size) {
			return new PushToggleModel[size];
		}
	};
	
	/**
	 * Fields stay null until filled from JSON or a parcel, so getters may return null on a fresh
	 * instance.
	 */
	private String disableFlashNews = null;// 是否禁用快讯推送
	private String disableLocalNews = null;// 是否禁用本地报推送
	private String disableDailyNews = null;// 是否禁用早/晚报推送
	private String disableStarBuck = null;
	private String disableNightRead = null;// 是否禁用夜读推送

	public PushToggleModel() {
		super();
	}

	protected PushToggleModel(Parcel in) {
		super(in);
		this.disableFlashNews = in.readString();
		this.disableLocalNews = in.readString();
		this.disableDailyNews = in.readString();
		this.disableStarBuck = in.readString();
		this.disableNightRead = in.readString();
	}

	/**
	 * A null argument leaves every field untouched. A missing key becomes "0", and optString turns
	 * a non-string value such as 1 into "1".
	 */
	public void fillWithJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.disableFlashNews = jsonObject.optString("disable_flashnews","0");
			this.disableLocalNews = jsonObject.optString("disable_localnews","0");
			this.disableDailyNews = jsonObject.optString("disable_dailynews","0");
			this.disableStarBuck = jsonObject.optString("disable_starbuck","0");
			this.disableNightRead = jsonObject.optString("disable_nightread","0");
		}
	}

	public String getDisableFlashNews() {
		return disableFlashNews;
	}

	public void setDisableFlashNews(String disableFlashNews) {
		this.disableFlashNews = disableFlashNews;
	}

	public String getDisableLocalNews() {
		return disableLocalNews;
	}

	public void setDisableLocalNews(String disableLocalNews) {
		this.disableLocalNews = disableLocalNews;
	}

	public String getDisableDailyNews() {
		return disableDailyNews;
	}

	public void setDisableDailyNews(String disableDailyNews) {
		this.disableDailyNews = disableDailyNews;
	}

	public String getDisableStarBuck() {
		return disableStarBuck;
	}

	public void setDisableStarBuck(String disableStarBuck) {
		this.disableStarBuck = disableStarBuck;
	}

	public String getDisableNightRead() {
		return disableNightRead;
	}

	public void setDisableNightRead(String disableNightRead) {
		this.disableNightRead = disableNightRead;
	}

	@Override
	public Type getGsonType() {
		Type type = new TypeToken<PushToggleModel>() {
		}.getType();
		return type;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Same order as the parcel constructor; adding a flag means appending it in both places.
		dest.writeString(this.disableFlashNews);
		dest.writeString(this.disableLocalNews);
		dest.writeString(this.disableDailyNews);
		dest.writeString(this.disableStarBuck);
		dest.writeString(this.disableNightRead);
	}

}
