/*
 * Wraps a single RecommendItemModel and hands JSON parsing to it, so this model adds no fields of
 * its own beyond what BasicProObject carries. The parcel constructor reads in the same order
 * writeToParcel writes: base fields first, then the nested item.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ChannelFindModel extends BasicProObject{
	
	private static final long serialVersionUID = 1L;
	private RecommendItemModel recommendItemModel;
	
	public ChannelFindModel(){
		super();
		// Created up front so fillWithJSONObject can delegate without first checking for null.
		recommendItemModel = new RecommendItemModel();
	}

	public void fillWithJSONObject(JSONObject jsonObject) {
		// A null object leaves the current item unchanged; otherwise the whole object, not a
		// sub-key, is passed to the nested item.
		if(jsonObject!=null){
			recommendItemModel.fillWithJSONObject(jsonObject);
		}
	}

	public RecommendItemModel getRecommendItemModel() {
		return recommendItemModel;
	}

	public void setRecommendItemModel(RecommendItemModel recommendItemModel) {
		this.recommendItemModel = recommendItemModel;
	}
	@Override
	public Type getGsonType() {
		return new TypeToken<ChannelFindModel>() {}.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.recommendItemModel,flags);
	}

	protected ChannelFindModel(Parcel in) {
		super(in);
		this.recommendItemModel = in.readParcelable(RecommendItemModel.class.getClassLoader());
	}

	public static final Parcelable.Creator<ChannelFindModel> CREATOR = new Parcelable.Creator<ChannelFindModel>() {
		public ChannelFindModel createFromParcel(Parcel source) {
			return new ChannelFindModel(source);
		}

		public ChannelFindModel[] newArray(int size) {
			return new ChannelFindModel[size];
		}
	};
}
