/*
 * Performs the three skin center network requests (banner, listing and detail), all with the same
 * steps: rewrite the url with UrlHelper.convertUrlByEnv, attach the base parameters from
 * ApiParamsUtils, fetch through the inherited networkManager, and fill a new result object with
 * AppBasicProResult.convertFromWebResult. An empty url, a null reply or an unsuccessful reply
 * returns the new, unfilled result object rather than null. Each call returns only after the reply
 * arrives, so the tasks in this package call them from doInBackground.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.UrlHelper;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinCenterBannerResult;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinCenterResult;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinDetailResult;

import java.util.HashMap;

class SkinCenterApi extends BaseService {

    SkinCenterApi(Context context) {
        super(context);
    }

    /**
     * Called by SkinCenterBannerTask with the skin gallery url from the common API result.
     */
    SkinCenterBannerResult fetchBanner(String url) {
        SkinCenterBannerResult result = new SkinCenterBannerResult();
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        String fixUrl = UrlHelper.convertUrlByEnv(url);
        HashMap<String, String> params = ApiParamsUtils.getBaseParams(context, true);
        ApiResult bannerResult = networkManager.fetchWithParams(fixUrl, params);
        if (bannerResult == null || !bannerResult.isSuccess()) {
            return result;
        }
        // On success the reply is converted into the same result type that was created empty at
        // the top, so callers get one type on every path.
        result = AppBasicProResult.convertFromWebResult(result, bannerResult);
        return result;
    }

    /**
     * Called by SkinCenterTask with the skin center url; follows the same empty-result rules as
     * fetchBanner.
     */
    SkinCenterResult fetchSkinCenter(String url) {
        SkinCenterResult result = new SkinCenterResult();
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        String fixUrl = UrlHelper.convertUrlByEnv(url);
        HashMap<String, String> params = ApiParamsUtils.getBaseParams(context, true);
        ApiResult getResult = networkManager.fetchWithParams(fixUrl, params);
        if (getResult == null || !getResult.isSuccess()) {
            return result;
        }
        return AppBasicProResult.convertFromWebResult(result, getResult);
    }

    /**
     * Called by SkinDetailTask with one skin's detail url; an empty url or failed reply again
     * yields an unfilled SkinDetailResult.
     */
    SkinDetailResult fetchSkinDetail(String url) {
        SkinDetailResult result = new SkinDetailResult();
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        String fixUrl = UrlHelper.convertUrlByEnv(url);
        HashMap<String, String> params = ApiParamsUtils.getBaseParams(context, true);
        ApiResult getResult = networkManager.fetchWithParams(fixUrl, params);
        if (getResult == null || !getResult.isSuccess()) {
            return result;
        }
        return AppBasicProResult.convertFromWebResult(result, getResult);
    }
}
