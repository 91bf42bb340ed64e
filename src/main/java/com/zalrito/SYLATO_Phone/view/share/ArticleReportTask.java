/*
 * Opens the report page for an article from a background task. The task keeps only a weak
 * reference to the context. It adds the article id, the app id and a fixed "article" report type
 * to the default request parameters, then opens the report URL with them.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NavigationUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ArticleReportTask extends AsyncTask<Void, Integer, ApiResult> {
    private final String appId;
    private final String articleId;
    private final WeakReference<Context> context;

    public ArticleReportTask(String articleId, String appId, Context context) {
        this.articleId = articleId;
        this.appId = appId;
        this.context = new WeakReference<>(context);
    }

    protected ApiResult sendArticleReport(Void... params) {
        Context context = this.context.get();
        if (context == null) {
            // The task always returns null, so onPostExecute receives null on both branches; if
            // the context has been collected, nothing is opened.
            return null;
        } else {
            ApiClient.getInstance();
            HashMap<String, String> urlParams = ApiParamsUtils.getDefaultParams(context);
            // The report URL is read from the common API result held by the SNS service singleton.
            String reportUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getReport_url();
            urlParams.put("article_id", articleId);
            urlParams.put("app_id", this.appId);
            urlParams.put("report_type", "article");
            NavigationUtils.openUrl(context, urlParams, reportUrl, false);
            return null;
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return sendArticleReport(params);
    }
}
