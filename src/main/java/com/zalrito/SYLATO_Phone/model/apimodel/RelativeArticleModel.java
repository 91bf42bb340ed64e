/*
 * Adds no data to ArticleModel, and its overrides only delegate to the parent. Its own CREATOR and
 * Gson type make parcels and JSON rebuild a RelativeArticleModel instead of a plain ArticleModel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class RelativeArticleModel extends ArticleModel {

	private static final long serialVersionUID = 1L;

	/**
	 * A Parcelable subclass must supply its own CREATOR to be restored as the subclass rather than
	 * the parent type.
	 */
	public static final Parcelable.Creator<RelativeArticleModel> CREATOR = new Parcelable.Creator<RelativeArticleModel>() {
		@Override
		public RelativeArticleModel createFromParcel(Parcel source) {
			return new RelativeArticleModel(source);
		}

		@Override
		public RelativeArticleModel[] newArray(int size) {
			return new RelativeArticleModel[size];
		}
	};

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<RelativeArticleModel>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	public RelativeArticleModel() {
	}

	protected RelativeArticleModel(Parcel in) {
		super(in);
	}


	@Override
	public int describeContents() {
		return 0;
	}
}
