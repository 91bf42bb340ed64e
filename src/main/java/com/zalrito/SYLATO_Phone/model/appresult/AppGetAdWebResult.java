/*
 * Fills a web-link model and a banner recommendation model from a JSON object, after the
 * superclass has parsed the base result fields from the same object.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;

import org.json.JSONObject;

public class AppGetAdWebResult extends AppGetBasicResult {

	
	private static final long serialVersionUID = -3631803388206273634L;
	private WebUrlModel mWebUrlModel = null;
	private RecommendItemModel mRecommendItemModel = null;
	@Override
	public void fillWithJSONObject(JSONObject json) {
		// The superclass is called before the null check, so it receives the JSON even when it is
		// null.
		super.fillWithJSONObject(json);
		
		if(json == null) return;
		
		// Each model is created only when its key exists. Otherwise the field keeps its previous
		// value, which is null for a new instance. The child model receives whatever optJSONObject
		// returns, which is null when the value is not a JSON object.
		if(json.has("web")){
			mWebUrlModel = new WebUrlModel();
			mWebUrlModel.fillWithJSONObject(json.optJSONObject("web"));
		}
		
		if(json.has("banner_ad")){
			mRecommendItemModel = new RecommendItemModel();
			mRecommendItemModel.fillWithJSONObject(json.optJSONObject("banner_ad"));
		}
	}
	public WebUrlModel getWebUrlModel() {
		return mWebUrlModel;
	}
	public void setWebUrlModel(WebUrlModel webUrlModel) {
		this.mWebUrlModel = webUrlModel;
	}
	public RecommendItemModel getRecommendItemModel() {
		return mRecommendItemModel;
	}
	public void setRecommendItemModel(RecommendItemModel recommendItemModel) {
		this.mRecommendItemModel = recommendItemModel;
	}
	

}
