/*
 * Holds one URL string read from an API response and carries it through Gson and Parcel along with
 * the base fields of BasicProObject. The parcel constructor must read in the order writeToParcel
 * writes: base fields, then api_url.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class ChannelListInfoModel extends BasicProObject {

	private static final long serialVersionUID = -7055345852630173131L;
	/**
	 * Stays null until fillWithJSONObject receives a non-null object or the setter runs.
	 */
	private String api_url = null;
	public void fillWithJSONObject(JSONObject jsonObject) {
		if(jsonObject==null)return;
		// When the key is absent, the value falls back to StoragePaths.UNUSED_DIR instead of the
		// empty string that optString returns by default.
		api_url = jsonObject.optString("api_url", StoragePaths.UNUSED_DIR);
	}
	public String getApi_url() {
		return api_url;
	}
	public void setApi_url(String api_url) {
		this.api_url = api_url;
	}
	public ChannelListInfoModel(){
		super();
	}

	public Map<String, Object> toMap() {
		return null;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<ChannelListInfoModel>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.api_url);
	}

	public ChannelListInfoModel(Parcel in) {
		super(in);
		this.api_url = in.readString();
	}

	public static Parcelable.Creator<ChannelListInfoModel> CREATOR = new Parcelable.Creator<ChannelListInfoModel>() {
		public ChannelListInfoModel[] newArray(int size) {
			return new ChannelListInfoModel[size];
		}

		public ChannelListInfoModel createFromParcel(Parcel source) {
			return new ChannelListInfoModel(source);
		}
	};
}
