/*
 * Wraps an ArticleFullContentModel that, after the base class runs, reads the whole top-level JSON
 * object rather than a nested key.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;

import org.json.JSONObject;

public class AppGetArticleFullContentResult extends AppGetBasicResult {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Created eagerly so fillWithJSONObject can fill it without a null check.
	 */
	private ArticleFullContentModel mFullContentModel=new ArticleFullContentModel();
	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		super.fillWithJSONObject(jsonObject);
		mFullContentModel.fillWithJSONObject(jsonObject);
	}
	public ArticleFullContentModel getmFullContentModel() {
		return mFullContentModel;
	}
	public void setmFullContentModel(ArticleFullContentModel mFullContentModel) {
		this.mFullContentModel = mFullContentModel;
	}
}
