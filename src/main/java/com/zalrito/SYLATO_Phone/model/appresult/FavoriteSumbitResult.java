/*
 * Parses a favourite submit reply: after the base fields, it reads the "action" string and fills
 * the info model from the "info" object.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.FavoriteSumbitInfoModel;

import java.util.List;

import org.json.JSONObject;

public class FavoriteSumbitResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;

	private String action;
	/**
	 * The add and delete tag lists are not read from JSON here; they stay null until their setters
	 * are called.
	 */
	private List<String> addTags;
	private List<String> delTags;
	private FavoriteSumbitInfoModel favoriteSumbitInfoModel;

	public FavoriteSumbitResult() {
		favoriteSumbitInfoModel = new FavoriteSumbitInfoModel();
	}

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		if(jsonObject != null){
			// Falls back to null when "action" is missing. A null input object leaves both action
			// and the info model untouched.
			action = jsonObject.optString("action",null);
			JSONObject favoriteSubmitJSONObj = jsonObject.optJSONObject("info");
			favoriteSumbitInfoModel.fillWithJSONObject(favoriteSubmitJSONObj);
		}
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public List<String> getAddTags() {
		return addTags;
	}

	public void setAddTags(List<String> addTags) {
		this.addTags = addTags;
	}

	public List<String> getDelTags() {
		return delTags;
	}

	public void setDelTags(List<String> delTags) {
		this.delTags = delTags;
	}

	public FavoriteSumbitInfoModel getFavoriteSumbitInfoModel() {
		return favoriteSumbitInfoModel;
	}

	public void setFavoriteSumbitInfoModel(
			FavoriteSumbitInfoModel favoriteSumbitInfoModel) {
		this.favoriteSumbitInfoModel = favoriteSumbitInfoModel;
	}

}
