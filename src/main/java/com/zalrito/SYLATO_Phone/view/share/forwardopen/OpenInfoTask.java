/*
 * Looks up open info in the background and reports at most one item to a listener. doInBackground
 * passes the first URL to ForwardOpenInfoLoader, and onPostExecute hands the result to
 * deliverResult. deliverResult calls onOpenInfoReady with the first list entry, or with null. The
 * listener must be set before execute for the callback to reach it.
 */
package com.zalrito.SYLATO_Phone.view.share.forwardopen;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.util.ArrayList;

public class OpenInfoTask extends BaseAsyncTask {

    private OpenInfoListener listener;

    /**
     * Only the application context is held, taken in the constructor.
     */
    private Context appContext;

    public void setListener(OpenInfoListener listener) {
        this.listener = listener;
    }

    public OpenInfoTask(@NonNull Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Arrays.copyOf into String[] throws ArrayStoreException if any argument is not a String.
        String[] params = java.util.Arrays.copyOf(objects, objects.length, String[].class);
        return fetchOpenInfo(params);
    }

    protected ForwardOpenInfoResult fetchOpenInfo(String[] params) {
        if (appContext == null) {
            return null;
        }
        // Null comes back for a missing context, no arguments or an empty first URL; any URLs
        // after the first are ignored.
        if (params != null && params.length > 0) {
            ForwardOpenInfoLoader forwardOpenInfoLoader = new ForwardOpenInfoLoader(appContext);
            String authUrl = params[0];
            if (TextUtils.isEmpty(authUrl)) {
                return null;
            }
            return forwardOpenInfoLoader.requestOpenInfo(authUrl);
        }
        return null;
    }


    @Override
    protected void onPostExecute(Object o) {
        // The cast holds because fetchOpenInfo returns only a ForwardOpenInfoResult or null.
        ForwardOpenInfoResult result = (ForwardOpenInfoResult) o;
        deliverResult(result);
    }

    protected void deliverResult(ForwardOpenInfoResult result) {
        // The base post-execute step runs first; without a listener, nothing further is reported.
        super.onPostExecute(result);
        if (appContext == null || listener == null) {
            return;
        }

        // An item is delivered only for a result accepted by isNormal whose list is non-empty, and
        // only its first entry. Every other case reports null.
        if (AppBasicProResult.isNormal(result)) {
            ArrayList<RecommendItemModel> openInfoList = result.getOpenInfoList();

            if (openInfoList != null && !openInfoList.isEmpty()) {
                RecommendItemModel openInfoModel = openInfoList.get(0);
                listener.onOpenInfoReady(openInfoModel);
                return;
            }
        }
        listener.onOpenInfoReady(null);
    }

    /**
     * The callback runs once per delivered result, with the first item or null.
     */
    public interface OpenInfoListener {

        /**
         *
         * @param openInfoModel 根据url参数解析得到的model，解析失败时为null
         */
        void onOpenInfoReady(RecommendItemModel openInfoModel);
    }
}
