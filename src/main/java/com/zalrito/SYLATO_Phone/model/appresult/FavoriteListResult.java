/*
 * Holds a user's favourite list reply. The base class reads its own fields first, and then the
 * whole JSON object is handed to the list model.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.FavoriteListModel;

import org.json.JSONObject;

/**
 * 此类用来获取请求用户喜欢列表返回的数据结果
 *
 */
public class FavoriteListResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;
	FavoriteListModel favoriteListModel;
	
	public FavoriteListResult() {
		favoriteListModel = new FavoriteListModel();
	}

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		// The model receives the top-level object, not a nested one, so it reads its keys at the
		// same level as the base fields.
		favoriteListModel.fillWithJSONObject(jsonObject);
	}

	public FavoriteListModel getFavoriteListModel() {
		return favoriteListModel;
	}

	public void setFavoriteListModel(FavoriteListModel favoriteListModel) {
		this.favoriteListModel = favoriteListModel;
	}

}
