/*
 * Fetches an auth token from a signed URL. The URL is split into its prefix and query parameters,
 * a signature is added, and base parameters are merged in URL-encoded. The network manager is
 * called with the prefix and the combined map. The reply is merged into an AuthTokenResult stamped
 * with the time it was received.
 */
package com.zalrito.SYLATO_Phone.view.authtoken;

import android.content.Context;

import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AuthTokenResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class AuthTokenRequest extends BaseService {


    AuthTokenRequest(Context context) {
        super(context);
    }

    /**
     * 获取token
     */
    AuthTokenResult requestToken(String url) {
        AuthTokenResult authTokenResult = new AuthTokenResult();
        // A URL failing the isSylatoUrl check gets an empty result, while a URL without sign_arg
        // gets null just below; callers must handle both.
        if (!UrlUtils.isSylatoUrl(url)) {
            return authTokenResult;
        }
        String authTokenUrl = UrlParamUtils.getUrlPrefix(url);
        //fetch url params
        Map<String, String> urlParams = UrlParamUtils.parseUrlParams(url);
        if (urlParams == null || urlParams.isEmpty() || !urlParams.containsKey("sign_arg")) {
            return null;
        }
        if (urlParams.containsKey("sign_arg")) {
            // Signature entries are merged over the parsed parameters and replace any with the
            // same key.
            Map<String, String> stringMap = UrlParamUtils.addSignature(urlParams);
            urlParams.putAll(stringMap);

        }
        Map<String, String> baseParams = ApiParamsUtils.getBaseParams(context, true);
        Set<Map.Entry<String, String>> defaultParamsEntrySet = baseParams.entrySet();
        //add default params
        for (Map.Entry<String, String> paramsEntry : defaultParamsEntrySet) {
            try {
                // Base values are UTF-8 URL-encoded and override any URL parameter of the same
                // name; an encoding failure skips only that entry.
                urlParams.put(paramsEntry.getKey(), URLEncoder.encode(paramsEntry.getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        ApiResult apiResult = this.networkManager.fetchWithParams(authTokenUrl, urlParams);
        if (apiResult != null) {
            authTokenResult = AppBasicProResult.convertFromWebResult(authTokenResult, apiResult);
            // Records when this token result was received.
            authTokenResult.setObjectLastTime(System.currentTimeMillis());
        }
        return authTokenResult;
    }


}
