/*
 * Carries a top-action sync record: pk, a type kept in topType, a time, and count and sort values,
 * all held as strings. fillWithJSONObject copies them from a JSONObject and ignores a null input.
 * writeToParcel and the Parcel constructor move the same five strings, after the parent's data, in
 * one fixed order. CREATOR routes incoming parcels to that constructor.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SyncTopActionModel extends BasicProObject{
	
	private static final long serialVersionUID = 3404824704329951400L;
	private String pk =null;
    private String topType =null;
    private String time=null;
    private String count=null;
    private String sort=null;

	public void fillWithJSONObject(JSONObject jsonData) {
		// A null input returns early and leaves every field as it was.
		if(jsonData==null){
		   return ;	
		}
		pk = jsonData.optString("pk", StoragePaths.UNUSED_DIR);
		// The JSON key is "type", but the value is stored in topType.
		topType = jsonData.optString("type",StoragePaths.UNUSED_DIR);
		time = jsonData.optString("time", StoragePaths.UNUSED_DIR);
		// count and sort stay as raw strings; nothing here parses them. Callers that need numbers
		// must convert them and handle values that are not digits.
		count = jsonData.optString("count", StoragePaths.UNUSED_DIR);
		sort = jsonData.optString("sort", StoragePaths.UNUSED_DIR);
	}
    
    public SyncTopActionModel(){
    	
    }

	public String getPk() {
		return pk;
	}
	
	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTopType() {
		return topType;
	}

	public void setTopType(String topType) {
		this.topType = topType;
	}

	public String getCount() {
		return count;
	}

	public String getSort() {
		return sort;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	@Override
	public Type getGsonType() {
		TypeToken<SyncTopActionModel> typeToken = new TypeToken<SyncTopActionModel>(){};
		return typeToken.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order pk, topType, time, count, sort must stay identical to the constructor's reads,
		// since Parcel data carries no field names.
		super.writeToParcel(dest, flags);
		dest.writeString(this.pk);
		dest.writeString(this.topType);
		dest.writeString(this.time);
		dest.writeString(this.count);
		dest.writeString(this.sort);
	}

	protected SyncTopActionModel(Parcel in) {
		super(in);
		this.pk = in.readString();
		this.topType = in.readString();
		this.time = in.readString();
		this.count = in.readString();
		this.sort = in.readString();
	}

	public static final Parcelable.Creator<SyncTopActionModel> CREATOR = new Parcelable.Creator<SyncTopActionModel>() {
		@Override
		public SyncTopActionModel createFromParcel(Parcel source) {
			return new SyncTopActionModel(source);
		}

		@Override
		public SyncTopActionModel[] newArray(int size) {
			return new SyncTopActionModel[size];
		}
	};
}
