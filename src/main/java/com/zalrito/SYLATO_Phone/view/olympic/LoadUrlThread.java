/*
 * Runs the API request off the main thread and posts its outcome to the page's handler. That
 * handler runs on the main looper, where WebHandler shows the URL (what 1) or the error (what 0).
 */
package com.zalrito.SYLATO_Phone.view.olympic;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import org.json.JSONObject;

/**
 * 向标签的 api_url 要它的网页地址（返回数据的 url），交给页面的 handler：what 1 带地址，what 0 带错误信息。
 */
class LoadUrlThread extends Thread {
    private final OlympicWebView page;

    LoadUrlThread(OlympicWebView page) {
        this.page = page;
    }

    @Override
    public void run() {
        ApiResult result = ApiClient.getInstance().fetchWithParams(page.apiUrl, ApiParamsUtils.getDefaultParams(page.context));
        JSONObject data = result.getDataJson();
        // A missing data object reads as an empty URL and so counts as a failure.
        String url = data == null ? "" : data.optString("url");
        if (result.isSuccess() && url.length() > 0) {
            page.handler.obtainMessage(1, url).sendToTarget();
        } else {
            String message = result.getMessage();
            // A failure with an empty message, such as a successful response without a url, falls
            // back to the net_error string.
            page.handler.obtainMessage(0, message != null && message.length() > 0 ? message : page.context.getString(R.string.net_error)).sendToTarget();
        }
    }
}
