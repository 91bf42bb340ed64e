/*
 * Sends sign-on requests through the inherited network manager. requestSso merges the caller's
 * parameters into the app's default parameters and parses the reply into an AppSSOResult, while
 * requestText returns the raw response body.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import android.content.Context;

import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.model.appresult.AppSSOResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;
import java.util.Map;

public class SsoManager extends BaseService {
  public SsoManager(Context paramContext) {
    super(paramContext);
  }
  
  public AppSSOResult requestSso(String path, HashMap<String, String> params){
	  AppSSOResult result = new AppSSOResult() ;
	  HashMap<String, String> defaultParams = ApiParamsUtils.getDefaultParams(context);
	  // Caller values overwrite defaults that share a key. Null or empty params send the defaults
	  // alone.
	  if(params!=null && params.size()>0){
		for (Map.Entry<String, String> entry : params.entrySet()) {
			defaultParams.put(entry.getKey(), entry.getValue());
		}
	  }
	  ApiResult wsResult = networkManager.fetchWithParams(path, defaultParams);
	  // The status fields are always filled, but the data JSON is parsed only on success, so a
	  // failed call returns a result with status and no data.
	  result.fillWithWebServiceResult(wsResult);
	  if(wsResult.isSuccess()){
		  result.fillWithJSONObject(wsResult.getDataJson());
	  }
	  return result;
  }
  
  public String requestText(String path, HashMap<String, String> params){
	  // Params go out as given, without the default parameters that requestSso adds.
	  String rs = networkManager.fetchBodyDefault(path, params);
	  return rs ;
  }
  
}
