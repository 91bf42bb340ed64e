/*
 * Fetches share info for one pk and app id from a URL supplied by the caller, adding both to the
 * default API parameters. fetch() returns null only for an empty URL, an empty ShareInfoResult
 * when the request returns null or is unsuccessful, and otherwise a result filled from the
 * response and stamped with the current time.
 */
package com.zalrito.SYLATO_Phone.modules.share.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.modules.share.model.ShareInfoResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

public class ShareInfoService extends BaseService {
    private String url;
    private String pk;
    private String appId;

    public ShareInfoService(@NonNull Context context, String url, String pk,String appId) {
        super(context);
        this.url = url;
        this.pk = pk;
        this.appId = appId;
    }

    public ShareInfoResult fetch() {
        if (TextUtils.isEmpty(this.url)) {
            return null;
        }
        ShareInfoResult shareInfoResult = new ShareInfoResult();
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("pk", pk);
        params.put("app_id",appId);
        ApiResult apiResult = ApiClient.getInstance().fetchWithParams(this.url, params);
        if (apiResult != null && apiResult.isSuccess()) {
            // The fresh result is passed to convertFromWebResult, and its return value is then
            // filled further from the same response before the millisecond timestamp is set.
            shareInfoResult = ShareInfoResult.convertFromWebResult(shareInfoResult,apiResult);
            shareInfoResult.fillWithWebServiceResult(apiResult);
            shareInfoResult.setObjectLastTime(System.currentTimeMillis());
        }
        return shareInfoResult;
    }
}
