/*
 * Fetches the hot search keywords from the keyword URL in SnsApiService's common API info, sending
 * the default request parameters.
 */
package com.zalrito.SYLATO_Phone.manager;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetHotWordsResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

/**
 * A manager for hot words retrieving.
 */
public class HotWordsManager extends BaseService {

    /**
     * Default constructor.
     * 
     * @param context
     *            Current application context.
     */
    public HotWordsManager(Context context) {
        super(context);
    }

    /**
     * Fetch hot words from server.
     * 
     * @return The hot words result.
     */
    public AppGetHotWordsResult fetchHotWords() {
        AppGetHotWordsResult hotWordsResult = new AppGetHotWordsResult();

        // Being offline, a null response or an unsuccessful one all return the new empty result,
        // so none of these early exits returns null.
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            return hotWordsResult;
        }

        String reqUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSearch_keywords_url();
        ApiResult webResult = this.networkManager.fetchWithParams(reqUrl, ApiParamsUtils.getDefaultParams(this.context));
        if (webResult == null || !webResult.isSuccess()) {
            return hotWordsResult;
        }

        // convertFromWebResult fills the result only from a successful response. Nothing is cached
        // locally, so every call goes to the network.
        hotWordsResult = AppBasicProResult.convertFromWebResult(hotWordsResult, webResult);
        return hotWordsResult;
    }

}
