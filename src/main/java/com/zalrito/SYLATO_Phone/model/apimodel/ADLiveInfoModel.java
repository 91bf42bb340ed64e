/*
 * Describes a live-stream advertisement: an API address, a live id and a flag saying whether user
 * info must be supplied. It is filled in one of three ways: by Gson, with the JSON key live_id
 * mapped onto liveId; from an org.json object through fillWithJSONObject; or from a Parcel, where
 * the superclass fields come before the three strings here.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播广告
 */
public class ADLiveInfoModel extends BasicProObject {

	private static final long serialVersionUID = -559257450693308258L;
	/**
	 * 是否需要用户信息 Y代表需要.
	 */
	private String need_user_info;
	private String api_url;
	@SerializedName("live_id")
	private String liveId;

	public ADLiveInfoModel() {
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<ADLiveInfoModel>() {
		}.getType();
	}

	public void fillWithJSONObject(JSONObject json) {
		// A null object leaves every field as it was.
		if(json != null) {
			// optString without a fallback turns a missing api_url into an empty string, while the
			// next two keys fall back to null, so api_url may be empty where the others would be
			// null.
			this.api_url = json.optString("api_url");
			this.need_user_info = json.optString("need_user_info", null);
			this.liveId = json.optString("live_id", null);
		}
	}

	/**
	 * 判断need_user_info是否需要用户信息.
	 * @return need_user_info true代表需要.
	 */
	public boolean isNeedUserInfo(){
		// Only "Y" in either case counts; null, empty or any other text, such as "yes", gives
		// false.
		return this.need_user_info != null && this.need_user_info.equalsIgnoreCase("Y");
	}

	public String getNeed_userinfo() {
		return need_user_info;
	}

	public void setNeed_userinfo(String need_userinfo) {
		this.need_user_info = need_userinfo;
	}

	public String getApi_url() {
		return api_url;
	}

	public void setApi_url(String api_url) {
		this.api_url = api_url;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public Map<String , Object> toMap() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest,flags);
		// The order is need_user_info, api_url, liveId, and the Parcel constructor must read them
		// in the same order.
		dest.writeString(need_user_info);
		dest.writeString(this.api_url);
		dest.writeString(this.liveId);
	}

	protected ADLiveInfoModel(Parcel in) {
		super(in);
		this.need_user_info = in.readString();
		this.api_url = in.readString();
		this.liveId = in.readString();
	}

	public static final Parcelable.Creator<ADLiveInfoModel> CREATOR = new Parcelable.Creator<ADLiveInfoModel>() {
		@Override
		public ADLiveInfoModel createFromParcel(Parcel source) {
			return new ADLiveInfoModel(source);
		}

		@Override
		public ADLiveInfoModel[] newArray(int size) {
			return new ADLiveInfoModel[size];
		}
	};
}
