/*
 * Sends a request to a caller-supplied URL and maps the response into an AppGetAdWebResult,
 * filling the common result fields first and the data JSON second.
 */
package com.zalrito.SYLATO_Phone.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetAdWebResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdWebService extends BaseService{

	public AdWebService(Context context) {
		super(context);
	}

	public AppGetAdWebResult getAdWebResult(String url,boolean isSession){
		
		AppGetAdWebResult appResult = new AppGetAdWebResult();
		//url不存在参数错误
		if(TextUtils.isEmpty(url)){
			// State -1 marks the missing URL, and no request is made in that case.
			appResult.setState(-1);
			return appResult;
		}
		
		//注入公共参数
		Map<String, String> params = null;
		// Only session requests carry the base parameters and the "_webcode" session key; other
		// requests go out with an empty parameter map.
		if(isSession){
			params = ApiParamsUtils.getBaseParams(context, true);
			params.put("_webcode", DeviceParams.getSessionKey());
		}else{
			params = new HashMap<>();
		}
		
		ApiResult webResult = this.networkManager.fetchWithFlag(url, params,true);
		//解析常用的参数
		appResult.fillWithWebServiceResult(webResult);
		//解析服务器数据
		JSONObject dataJson = webResult.getDataJson();
		appResult.fillWithJSONObject(dataJson);
		
		return appResult;
	}
}
