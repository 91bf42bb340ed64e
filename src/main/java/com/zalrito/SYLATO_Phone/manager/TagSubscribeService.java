/*
 * Asks the server for a tag's subscription result at the subscribe-tag URL from the SnsApiService
 * common info. The request uses the default parameters plus the tag, and passes the caller's
 * retryMaxTime to fetchWithRetry.
 */
package com.zalrito.SYLATO_Phone.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleTagSubscribeResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.Map;

public class TagSubscribeService extends BaseService{

	public TagSubscribeService(Context context) {
		super(context);
	}
	
	public AppGetArticleTagSubscribeResult getTagSubscribeResult(String tag,int retryMaxTime){
		// A null or empty tag returns null with no request, so callers must handle null as well as
		// a failed result.
		if(TextUtils.isEmpty(tag)){
			return null;
		}
		
		Map<String, String> params = ApiParamsUtils.getDefaultParams(context);
		params.put("tag", tag);
		
		String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getSubscribe_tag_url();
		ApiResult webResult = this.networkManager.fetchWithRetry(url, params, retryMaxTime);
		
		AppGetArticleTagSubscribeResult appResult = new AppGetArticleTagSubscribeResult();
		appResult = AppBasicProResult.convertFromWebResult(appResult, webResult);
		
		return appResult;
	}

}
