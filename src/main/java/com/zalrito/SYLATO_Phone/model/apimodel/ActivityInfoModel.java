/*
 * Carries the text fields of an activity list cell, filled either from a JSONObject by
 * finllWithJSONObject or from a Parcel. Its Parcel constructor and writeToParcel both skip the
 * superclass part, so the Parcel holds only these five strings, in one order shared by both sides.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * @Description 活动信息
 * 
 */
public class ActivityInfoModel extends BasicProObject{
	
	private static final long serialVersionUID = -5783418030934193273L;

	private String category_name;
	private String time_str;
	private String price;
	private String tpl_cell_style;
	private String pos_str;

	/**
	 * 由json解析时被调用
	 */
	public void finllWithJSONObject(JSONObject jsonObject){
		// A null object leaves earlier values in place. For each absent key, optString returns the
		// StoragePaths.UNUSED_DIR constant as the fallback.
		if (jsonObject==null) {
			return;
		}
		category_name = jsonObject.optString("category_name", StoragePaths.UNUSED_DIR);
		time_str = jsonObject.optString("time_str", StoragePaths.UNUSED_DIR);
		price = jsonObject.optString("price", StoragePaths.UNUSED_DIR);
		tpl_cell_style = jsonObject.optString("tpl_cell_style", StoragePaths.UNUSED_DIR);
		pos_str = jsonObject.optString("pos_str", StoragePaths.UNUSED_DIR);
	}
	
	
	public ActivityInfoModel() {
		
	}
	/**
	 * Reads the five strings in the order writeToParcel writes them. No superclass read happens
	 * here, which matches writeToParcel writing no superclass part.
	 */
	protected ActivityInfoModel(Parcel source) {
		category_name = source.readString();
		time_str = source.readString();
		price = source.readString();
		tpl_cell_style = source.readString();
		pos_str = source.readString();
	}
	
	/**
	 * Android finds this by the name CREATOR; createFromParcel delegates to the protected Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ActivityInfoModel> CREATOR = new Parcelable.Creator<ActivityInfoModel>() {

		@Override
		public ActivityInfoModel createFromParcel(Parcel source) {
			return new ActivityInfoModel(source);
		}

		@Override
		public ActivityInfoModel[] newArray(int size) {
			return new ActivityInfoModel[size];
		}
	};

	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor: category name, time, price, cell style,
		// then position.
		dest.writeString(category_name);
		dest.writeString(time_str);
		dest.writeString(price);
		dest.writeString(tpl_cell_style);
		dest.writeString(pos_str);
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<ActivityInfoModel>(){}.getType();
	}


	public final String getCategory_name() {
		return category_name;
	}


	public final void setCategory_name(String category_name) {
		this.category_name = category_name;
	}


	public final String getTime_str() {
		return time_str;
	}


	public final void setTime_str(String time_str) {
		this.time_str = time_str;
	}


	public final String getPrice() {
		return price;
	}


	public final void setPrice(String price) {
		this.price = price;
	}


	public final String getTpl_cell_style() {
		return tpl_cell_style;
	}


	public final void setTpl_cell_style(String tpl_cell_style) {
		this.tpl_cell_style = tpl_cell_style;
	}


	public final String getPos_str() {
		return pos_str;
	}


	public final void setPos_str(String pos_str) {
		this.pos_str = pos_str;
	}

	
	
}
