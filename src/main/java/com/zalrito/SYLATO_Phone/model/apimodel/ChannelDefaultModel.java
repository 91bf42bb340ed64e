/*
 * Describes a channel through eight strings: API, tab-info and picture URLs, a title, a background
 * key, a type, a pk and a list display type. fillWithJSONObject reads them from an org.json object
 * using keys equal to the field names, and each missing key gets StoragePaths.UNUSED. The model
 * also passes through Parcels, writing and reading the eight strings in one fixed order after the
 * superclass data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ChannelDefaultModel extends BasicProObject {

	/**
	 * 表示Model的版本
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 频道数据相关详情url
	 */
	protected String api_url;
	
	/**
	 * 频道背景标识
	 */
	protected String block_bg_key;
	
	/**
	 * 频道标题
	 */
	protected String block_title;
	
	/**
	 * 频道类型
	 */
	protected String type;
	
	/**
	 * 频道图片
	 */
	protected String pic;
	
	/**
	 * 频道标签码链接
	 */
	protected String tabinfo_url;
	
	/**
	 * 对应频道的Pk值
	 */
	protected String pk;
	
	/**
	 *  对应频道相关显示类型
	 */
	protected String article_list_type;
	
	/**
	 * A null argument leaves every field as it was. Otherwise all eight fields are replaced, and a
	 * key missing from the JSON yields StoragePaths.UNUSED rather than null, so a partial object
	 * still resets the other fields.
	 */
	public void fillWithJSONObject(JSONObject jsonObject) {
		if( jsonObject == null ){ return; }
		api_url = jsonObject.optString("api_url",StoragePaths.UNUSED);
		block_bg_key = jsonObject.optString("block_bg_key",StoragePaths.UNUSED);
		block_title = jsonObject.optString("block_title",StoragePaths.UNUSED);
		type = jsonObject.optString("type",StoragePaths.UNUSED);
		pic = jsonObject.optString("pic",StoragePaths.UNUSED);
		tabinfo_url = jsonObject.optString("tabinfo_url",StoragePaths.UNUSED);
		pk = jsonObject.optString("pk",StoragePaths.UNUSED);
		article_list_type = jsonObject.optString("article_list_type",StoragePaths.UNUSED);
	}

	/**
	 * Gives Gson the concrete ChannelDefaultModel type through an anonymous TypeToken subclass.
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<ChannelDefaultModel>() {}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here and in the Parcel constructor must stay identical, and both start
		// with the superclass data.
		super.writeToParcel(dest, flags);
		dest.writeString(this.api_url);
		dest.writeString(this.block_bg_key);
		dest.writeString(this.block_title);
		dest.writeString(this.type);
		dest.writeString(this.pic);
		dest.writeString(this.tabinfo_url);
		dest.writeString(this.pk);
		dest.writeString(this.article_list_type);
	}

	public ChannelDefaultModel() {
	}

	protected ChannelDefaultModel(Parcel in) {
		super(in);
		this.api_url = in.readString();
		this.block_bg_key = in.readString();
		this.block_title = in.readString();
		this.type = in.readString();
		this.pic = in.readString();
		this.tabinfo_url = in.readString();
		this.pk = in.readString();
		this.article_list_type = in.readString();
	}

	/**
	 * Android finds this by the name CREATOR; it builds instances through the protected Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ChannelDefaultModel> CREATOR = new Parcelable.Creator<ChannelDefaultModel>() {
		@Override
		public ChannelDefaultModel createFromParcel(Parcel source) {
			return new ChannelDefaultModel(source);
		}

		@Override
		public ChannelDefaultModel[] newArray(int size) {
			return new ChannelDefaultModel[size];
		}
	};
}
