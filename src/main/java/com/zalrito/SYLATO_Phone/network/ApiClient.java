/*
 * Sends HTTP requests through RequestHelper and turns each response into an ApiResult. Each fetch
 * method builds a fresh RequestHelper, sets its method, retry count, timeout or parameters, runs
 * execute, and hands the ResponseResult to parseResult, which reads the JSON envelope of the body.
 * The stream methods return the raw response stream instead, and fetchBody returns the body text
 * unparsed. One shared instance comes from getInstance; it keeps no per-request state, because
 * every call creates its own helper.
 */
package com.zalrito.SYLATO_Phone.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {
    /**
     * volatile, so a thread that sees a non-null reference also sees a fully built object in the
     * double-checked locking below.
     */
    private static volatile ApiClient instance;
    public static final String TAG = "l";

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Sends a GET request carrying the default parameters that ApiParamsUtils builds from the
     * context.
     */
    public ApiResult fetchWithContext(@NonNull Context paramContext, String paramString) {
        RequestHelper localRequestHelper = new RequestHelper(paramString);

        localRequestHelper.addParams(ApiParamsUtils.getDefaultParams(paramContext));

        ResponseResult localResponseResult = localRequestHelper.execute();
        return parseResult(localResponseResult);
    }


    public ApiResult fetch(String url) {
        // A null or empty url returns the localized url error result without sending anything.
        if (TextUtils.isEmpty(url)) {
            return urlErrorResult();
        }


        RequestHelper localRequestHelper = new RequestHelper(url);
        ResponseResult localResponseResult = localRequestHelper.execute();
        return parseResult(localResponseResult);
    }

    /**
     * muserAgent replaces the User-Agent header for this request; a null or empty value falls back
     * to the default in performRequest.
     */
    public ApiResult fetchWithParam(String url, String muserAgent) {
        if (TextUtils.isEmpty(url)) {
            return urlErrorResult();
        }

        RequestHelper localRequestHelper = new RequestHelper(url, muserAgent);
        ResponseResult localResponseResult = localRequestHelper.execute();
        return parseResult(localResponseResult);
    }

    public ApiResult fetchWithParams(String url, Map<String, String> params) {
        if (url == null) {
            return urlErrorResult();
        }

        RequestHelper localRequestHelper = new RequestHelper(url);
        localRequestHelper.addParams(params);
        ResponseResult localResponseResult = localRequestHelper.execute();
        return parseResult(localResponseResult);
    }

    public ApiResult fetchWithRetry(String url, Map<String, String> params, int retryCount) {
        if (url == null) {
            return urlErrorResult();
        }

        RequestHelper localRequestHelper = new RequestHelper(url);
        // retryCount replaces the policy's default of 2 retries before the request runs.
        localRequestHelper.setRetryCount(retryCount);
        localRequestHelper.addParams(params);

        ResponseResult localResponseResult = localRequestHelper.execute();

        return parseResult(localResponseResult);
    }

    public ApiResult fetchWithFlag(String url, Map<String, String> params, boolean autoAddParams) {
        if (TextUtils.isEmpty(url)) {
            return urlErrorResult();
        }

        RequestHelper localRequestHelper = new RequestHelper(url);
        localRequestHelper.addParams(params);
        ResponseResult localResponseResult = localRequestHelper.execute();

        return parseResult(localResponseResult);
    }

    public ApiResult fetchWithShortTimeout(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return urlErrorResult();
        }

        RequestHelper localRequestHelper = new RequestHelper(url);
        // Set after construction, so the fixed 2000 ms timeout and zero retries replace the
        // connection-speed timeout that the GET constructor chose.
        localRequestHelper.setRetryCount(0);
        localRequestHelper.setTimeout(2000);
        localRequestHelper.addParams(params);

        ResponseResult localResponseResult = localRequestHelper.execute();

        return parseResult(localResponseResult);
    }

    /**
     * Status RESPONSE_CODE_ERROR plus a localized message from the application's string resources.
     */
    private ApiResult urlErrorResult() {
        ApiResult result = new ApiResult();
        result.setStatusCode(ApiResult.RESPONSE_CODE_ERROR);
        result.setMessage(SYLATOApplication.getInstance().getString(R.string.webservice_url_exception));
        return result;
    }

    /**
     * Sends a POST with retries set to zero; the POST constructor gives it the long 12-second
     * timeout.
     */
    public ApiResult fetchWithoutPrefix(String url, Map<String, String> params, boolean autoAddParams) {

        // method 1 is POST
        RequestHelper localRequestHelper = new RequestHelper(url, 1);
        localRequestHelper.setRetryCount(0);

        if (TextUtils.isEmpty(url)) {
            return urlErrorResult();
        }
        localRequestHelper.addParams(params);

        ResponseResult localResponseResult = localRequestHelper.execute();
        return parseResult(localResponseResult);
    }

    public ApiResult fetchDefaultFlag(String url, Map<String, String> params) {
        return this.fetchWithoutPrefix(url, params, false);
    }

    @NonNull
    public static ApiResult parseResult(@NonNull ResponseResult responseResult) {
        String body = responseResult.getBody();
        if (TextUtils.isEmpty(body)) {
            return ApiResult.createError();
        }
        ApiResult apiResult = new ApiResult();
        apiResult.setStatusCode(responseResult.getStatus());
        apiResult.setMessage(responseResult.getDescription());
        if (!apiResult.isSuccess()) {
            return apiResult;
        }
        // Example: body {"stat":"1","msg":"ok","data":{"id":5}} sets statusCode 1 and data to the
        // JSON text of the nested object. A stat that is missing or not a number makes
        // Integer.valueOf throw, and the catch replaces the whole result with createError.
        try {
            JSONObject jsonObject = new JSONObject(body);
            String status_code = jsonObject.optString("stat");
            String message = jsonObject.optString("msg");
            String data = jsonObject.optString("data");
            String bindInfo = jsonObject.optString("bind_info");
            apiResult.setStatusCode(Integer.valueOf(status_code).intValue());
            apiResult.setMessage(message);
            apiResult.setData(data);
            // setBindInfo also pulls pk and type out of the text when it is non-empty JSON.
            apiResult.setBindInfo(bindInfo);
        } catch (Error | Exception e) {
            e.printStackTrace();
            return ApiResult.createError();
        }
        return apiResult;
    }

    public InputStream openChannelStream(ChannelModel channelModel, @NonNull Context context) {
        // Passes download_fullcontent "1" and a null auto_download.
        return openChannelStreamWith(channelModel, "1", "1", null, context);
    }


    /**
     * Sends a GET to the channel's api_url. It carries parameters that ApiParamsUtils picks from
     * the channel's isNeedUserInfo flag, a fixed n of 30, and the two download flags.
     * openStreamQuietly applies the 12-second timeout and returns null instead of throwing on
     * failure, so callers must check for null and close any stream they get.
     */
    public InputStream openChannelStreamWith(ChannelModel channelModel, String count, String downloadContent, String autoDownload, @NonNull Context context) {
        InputStream result;
        String channelApiUrl = channelModel.getApi_url();
        HashMap<String, String> params = ApiParamsUtils.getParamsByLogin(channelModel.isNeedUserInfo(), context);
        RequestHelper requestHelper = new RequestHelper(channelApiUrl);
        requestHelper.addParams(params);
        requestHelper.addParam("n", "30");
        requestHelper.addParam("download_fullcontent", downloadContent);
        requestHelper.addParam("auto_download", autoDownload);
        result = requestHelper.openStreamQuietly();
        return result;
    }

    /**
     * Sends a POST and returns the body without JSON parsing. The result is null for an empty url,
     * and also when the request fails, because execute then returns a ResponseResult whose body
     * was never set.
     */
    public String fetchBody(String url, Map<String, String> params, boolean autoAddParam) {
        // method 1 is POST
        RequestHelper localRequestHelper = new RequestHelper(url, 1);

        if (TextUtils.isEmpty(url)) {
            return null;
        }
        localRequestHelper.addParams(params);

        ResponseResult localResponseResult = localRequestHelper.execute();
        return localResponseResult.getBody();
    }

    public String fetchBodyDefault(String url, Map<String, String> params) {
        return fetchBody(url, params, false);
    }

}
