/*
 * Fetches one recommend page through the inherited network manager, sending the default API
 * parameters plus the ids of already added apps as "app_ids". It returns a parsed result stamped
 * with the fetch time. It returns null when the URL is empty, the fetch fails or the parsed result
 * is not in normal status.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.DiscoveryTabRecommendListResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

public class RecommendListRequester extends BaseService {
    RecommendListRequester(@NonNull Context context) {
        super(context);
    }

    public DiscoveryTabRecommendListResult requestRecommendList(String recommendUrl) {
        if (TextUtils.isEmpty(recommendUrl)) return null;
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(this.context);
        String alreadyAddedAppIds = AppService.getInstance().getAddedAppIds();
        // Put after the defaults, so it replaces any "app_ids" entry already in the default map.
        params.put("app_ids", alreadyAddedAppIds);
        ApiResult apiResult = this.networkManager.fetchWithParams(recommendUrl, params);
        if (apiResult != null && apiResult.isSuccess()) {
            DiscoveryTabRecommendListResult result =
                    AppBasicProResult.convertFromWebResult(
                            new DiscoveryTabRecommendListResult(), apiResult
                    );
            result.setObjectLastTime(System.currentTimeMillis());
            if (!AppBasicProResult.isNormal(result)) return null;
            return result;
        }
        return null;
    }
}
