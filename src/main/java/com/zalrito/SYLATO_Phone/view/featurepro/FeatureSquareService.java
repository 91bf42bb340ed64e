/*
 * Fetches feature square list and promotion data from a given url with the app's default request
 * parameters, using the networkManager and context inherited from BaseService. Each method starts
 * from an empty result object and converts the response into it only when the response is non-null
 * and successful. On a null or failed response, the empty object is returned instead of null.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;

import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.FeatureSquareListResult;
import com.zalrito.SYLATO_Phone.model.appresult.FeatureSquarePromotionResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

public class FeatureSquareService extends BaseService {

    public FeatureSquareService(Context context) {
        super(context);
    }

    /**
     * 获取功能广场列表数据
     * @param api_url 请求地址
     * @return  功能广场列表数据模型
     */
    public FeatureSquareListResult getFeatureSquareList(String api_url){
        ApiResult result = networkManager.fetchWithParams(api_url, ApiParamsUtils.getDefaultParams(context));
        FeatureSquareListResult featureSquareListResult = new FeatureSquareListResult();

        if(result != null && result.isSuccess()){
            // The empty instance is passed in as the target that the response is converted into.
            featureSquareListResult = AppBasicProResult.convertFromWebResult(featureSquareListResult,result);
        }
       return  featureSquareListResult;
    }

    public FeatureSquarePromotionResult getFeatureSquarePromotion(String api_url){
        ApiResult result = networkManager.fetchWithParams(api_url, ApiParamsUtils.getDefaultParams(context));
        FeatureSquarePromotionResult featurePromotion = new FeatureSquarePromotionResult();
        if(result != null && result.isSuccess()){
            featurePromotion = AppBasicProResult.convertFromWebResult(featurePromotion,result);
        }
        return featurePromotion;

    }

}
