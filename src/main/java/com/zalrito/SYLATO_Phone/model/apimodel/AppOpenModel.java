/*
 * Holds three ways to open a target: a web page path, an app package name and a download address.
 * The fields are filled from a JSONObject or from a Parcel after the superclass part, and both
 * paths use the order web, package, download.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class AppOpenModel extends BasicProObject{
	private static final long serialVersionUID = 1L;
	@Override
	public Type getGsonType() {
		return new TypeToken<AppOpenModel>(){}.getType();
	}
	private String web_url;// web页打开 路径
	
	private String pack_name;// 包名 ，优先使用
	private String down_url;// 包不存在，跳转下载地址
	public AppOpenModel() {

	}
	/**
	 * Reads after the superclass part, in the order writeToParcel uses.
	 */
	public AppOpenModel(Parcel in) {
		super(in);
		web_url = in.readString();
		pack_name = in.readString();
		down_url = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(web_url);
		dest.writeString(pack_name);
		dest.writeString(down_url);
	}



	/**
	 * Android finds this by the name CREATOR; its methods build the array or defer to the Parcel
	 * constructor.
	 */
	public static Parcelable.Creator<AppOpenModel> CREATOR = new Parcelable.Creator<AppOpenModel>() {

		@Override
		public AppOpenModel[] newArray(int size) {
			return new AppOpenModel[size];
		}

		@Override
		public AppOpenModel createFromParcel(Parcel source) {
			return new AppOpenModel(source);
		}
	};

	public void fillWithJSONObject(JSONObject jsonObject){
		// A null object leaves all fields as they were. For each absent key the fallback is null,
		// so a missing key clears that field.
		if (jsonObject!=null) {
			web_url = jsonObject.optString("web_url",null);
			pack_name = jsonObject.optString("pack_name",null);
			down_url = jsonObject.optString("down_url",null);
		}
	}
	public String getWeb_url() {
		return web_url;
	}
	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}
	public String getPack_name() {
		return pack_name;
	}
	public void setPack_name(String pack_name) {
		this.pack_name = pack_name;
	}
	public String getDown_url() {
		return down_url;
	}
	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}
	public Map<String, Object> toMap() {
		return null;
	}

	
	
}
