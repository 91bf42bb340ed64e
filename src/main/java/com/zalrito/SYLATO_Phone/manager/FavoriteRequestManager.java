/*
 * Fetches the user's favorite tags and submits tag additions and removals, each time building
 * request parameters and sending them to an endpoint URL taken from the shared common API info in
 * SnsApiService. Both methods fill their result in two stages: first the status from the raw
 * ApiResult, then the data JSON, but only when that status is normal.
 */
package com.zalrito.SYLATO_Phone.manager;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.FavoriteListResult;
import com.zalrito.SYLATO_Phone.model.appresult.FavoriteSumbitResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import static com.zalrito.SYLATO_Phone.view.recommend.favorite.FavoriteManager.joinWithComma;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.HashMap;
import java.util.List;

/**
 * Favorite tag manager for fetching and submitting favorite tags.
 */
public class FavoriteRequestManager extends BaseService {

	public FavoriteRequestManager(Context context) {
		super(context);
	}
	
	public FavoriteListResult fetchFavorites() {
		FavoriteListResult favoriteListResult=new FavoriteListResult();
		
		String favorite_api_url = SnsApiService.getInstance().getCommonApiResult().getInfo().getUser_tag_url();
		HashMap<String,String> params = ApiParamsUtils.getSettingsParams(context);
		// The "act" value "chk" is added on top of the settings parameters; the user tag URL comes
		// from the common API info.
		params.put("act", "chk");
		ApiResult webServiceResult = networkManager.fetchWithFlag(favorite_api_url, params, true);
		if(webServiceResult!=null){
			favoriteListResult.fillWithWebServiceResult(webServiceResult);
		}
		if(favoriteListResult.isNormal()){
			favoriteListResult.fillWithJSONObject(webServiceResult.getDataJson());
		}		
		return favoriteListResult;
	}

	public FavoriteSumbitResult submitFavorites(List<String> delTags, List<String> addTags) {
		FavoriteSumbitResult favoriteSumbitResult=new FavoriteSumbitResult();
		String favorite_submit_api = SnsApiService.getInstance().getCommonApiResult().getInfo().getUser_tag_multi_url();
		HashMap<String,String> params = ApiParamsUtils.getSearchParams(context);
		// Each list is sent as one comma-joined parameter and is left out when null or empty, so
		// two empty lists send neither "add" nor "del"; e.g. addTags [a, b] becomes add=a,b.
		if (addTags != null && addTags.size()>0) {
			params.put("add", joinWithComma(addTags));
		}
		if (delTags != null && delTags.size()>0) {
			params.put("del", joinWithComma(delTags));
		}
		ApiResult submitWebResult = networkManager.fetchWithoutPrefix(favorite_submit_api, params, true);
		if(submitWebResult!=null){
			favoriteSumbitResult.fillWithWebServiceResult(submitWebResult);
		}
		if(favoriteSumbitResult.isNormal()){
			favoriteSumbitResult.fillWithJSONObject(submitWebResult.getDataJson());
		}
		// The requested lists are stored on the result whatever the outcome, so callers can see
		// what was asked for even when the request failed.
		favoriteSumbitResult.setAddTags(addTags);
		favoriteSumbitResult.setDelTags(delTags);
		return favoriteSumbitResult;
	}
	
}
