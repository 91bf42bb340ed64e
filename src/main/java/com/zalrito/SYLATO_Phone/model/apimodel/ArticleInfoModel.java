/*
 * Holds the title, image and full URL of an article. It is filled from a JSONObject by
 * fillWithJSONObject or through Gson via getGsonType, and moved between components as a
 * Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ArticleInfoModel extends BasicProObject {


    private static final long serialVersionUID = -5783418030934193273L;
    /**
     * Rebuilds instances through the protected Parcel constructor, which reads the three strings
     * in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<ArticleInfoModel> CREATOR =
			new Parcelable.Creator<ArticleInfoModel>() {
				@Override
				public ArticleInfoModel createFromParcel(Parcel source) {
					return new ArticleInfoModel(source);
				}

				@Override
				public ArticleInfoModel[] newArray(int size) {
					return new ArticleInfoModel[size];
				}
			};
	
	private String title;
	private String image;
	private String full_url;
	
	/**
	 * A null object leaves every field unchanged. Otherwise, each missing key sets its field to
	 * StoragePaths.UNUSED_DIR.
	 */
	public void fillWithJSONObject(JSONObject dictionary) {
		if(dictionary == null){
			return;
		}
		this.title = dictionary.optString("title",StoragePaths.UNUSED_DIR);
		this.image = dictionary.optString("image",StoragePaths.UNUSED_DIR);
		this.full_url = dictionary.optString("full_url",StoragePaths.UNUSED_DIR);
	}

	protected ArticleInfoModel(Parcel in) {
		this.title = in.readString();
		this.image = in.readString();
		this.full_url = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.image);
		dest.writeString(this.full_url);
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<ArticleInfoModel>(){}.getType();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
