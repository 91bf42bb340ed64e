/*
 * Holds one category entry: its key, name, icon and API URL. getGsonType supplies the Gson type,
 * and the four strings make a Parcel round trip.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 周末分类model
 * 
 */
public class LifeCategoryModel  extends BasicProObject {

	private static final long serialVersionUID = 3788037031329342250L;
	private String pk;
	private String category;
	private String icon;
	private String api_url;
	
	/**
	 * GSON TypeToken
	 */
	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass keeps the type available to Gson at runtime.
		return new TypeToken<LifeCategoryModel>() {}.getType();
	}

	public LifeCategoryModel() {
		super();
	}

	/**
	 * Reads pk, category, icon and api_url in exactly the order writeToParcel writes them. Neither
	 * side handles base-class data, so the two stay aligned.
	 */
	protected LifeCategoryModel(Parcel in) {
		pk = in.readString();
		category = in.readString();
		icon = in.readString();
		api_url = in.readString();
	}


	/**
	 * writeString accepts null, so a missing field comes back as null after the round trip.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(pk);
		out.writeString(category);
		out.writeString(icon);
		out.writeString(api_url);
	}

	public final String getPk() {
		return pk;
	}

	public final void setPk(String pk) {
		this.pk = pk;
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getIcon() {
		return icon;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}

	public final String getApi_url() {
		return api_url;
	}

	public final void setApi_url(String api_url) {
		this.api_url = api_url;
	}
	
	/**
	 * Android uses this creator to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<LifeCategoryModel> CREATOR = new Parcelable.Creator<LifeCategoryModel>() {
		@Override
		public LifeCategoryModel[] newArray(int size) {
			return new LifeCategoryModel[size];
		}
		
		@Override
		public LifeCategoryModel createFromParcel(Parcel in) {
			return new LifeCategoryModel(in);
		}
	};
}
