/*
 * Sends the user-verification request and always returns an AuthenticationResult. The verification
 * URL is adjusted for the environment, and default parameters are assembled with the action,
 * optional content text and optional image path. These go to the network manager, and any reply is
 * merged into the result.
 */
package com.zalrito.SYLATO_Phone.view.authentication;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.BaseService;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AuthenticationResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.network.RequestEncoder;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.UrlHelper;

import java.util.Map;

/**
 * <p> AuthenticationRequest  - 认证请求 </p>
 */
public class AuthenticationRequest extends BaseService {

    /**
     * Only stored here; sendAuthentication builds its parameters from the context inherited from
     * BaseService.
     */
    private Context requestContext;

    public AuthenticationRequest(Context context) {
        super(context);
        this.requestContext = context;
    }

    public AuthenticationResult sendAuthentication(@NonNull String authenticationUrl, @NonNull String action,
                                                   String content, String imagePath) {
        // This empty result is what the caller gets when the URL is empty or the network call
        // yields null, so the method never returns null itself.
        AuthenticationResult result = new AuthenticationResult();
        if (TextUtils.isEmpty(authenticationUrl)) {
            return result;
        } else {
            authenticationUrl = UrlHelper.convertUrlByEnv(authenticationUrl);
        }
        Map<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("action", action);
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            // Only the image key goes through RequestEncoder.encodeKey; the action and content
            // keys are sent as plain names.
            params.put(RequestEncoder.encodeKey("image"), imagePath);
        }
        // The picture goes up as a file part, which only a POST body carries.
        ApiResult apiResult = this.networkManager.fetchDefaultFlag(authenticationUrl, params);
        if (null != apiResult) {
            result = AppBasicProResult.convertFromWebResult(result, apiResult);
        }
        return result;
    }

}
