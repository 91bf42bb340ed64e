/*
 * Sends a discussion id and a JSON body to the template-preview endpoint on a worker thread and
 * turns the response into a RichArticlePreviewResult. call() delegates to previewTemplate so the
 * task can run on an executor.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichArticlePreviewResult;

import java.util.Map;
import java.util.concurrent.Callable;

public class PreviewTemplateTask implements Callable {

    @NonNull
    private final Context context;
    @NonNull
    private final String discussionId;
    @NonNull
    private final String json;

    public PreviewTemplateTask(@NonNull Context context, @NonNull String discussionId, @NonNull String json) {
        this.context = context;
        this.discussionId = discussionId;
        this.json = json;
    }

    @WorkerThread
    @Override
    public Object call() throws Exception {
        return previewTemplate();
    }

    @WorkerThread
    public RichArticlePreviewResult previewTemplate() throws Exception {
        Map<String, String> parameters = ApiParamsUtils.getDefaultParams(context);
        parameters.put("discussion_id", discussionId);
        parameters.put("json", json);

        // The empty result is created first, so callers always get a non-null object even when the
        // request yields nothing usable.
        RichArticlePreviewResult previewResult = new RichArticlePreviewResult();
        ApiResult apiResult = ApiClient.getInstance().fetchDefaultFlag("http://dis.newsapp.example/api/preview_template_post.php", parameters);
        // A null response and one whose isSuccess() is false both return that empty preview result
        // untouched, with no timestamp set.
        if (apiResult != null && apiResult.isSuccess()) {
            // Conversion, filling and the timestamp follow the same order as in PostTemplateTask,
            // and the converter's return value becomes the result.
            previewResult = AppBasicProResult.convertFromWebResult(previewResult, apiResult);
            previewResult.fillWithWebServiceResult(apiResult);
            previewResult.setObjectLastTime(System.currentTimeMillis());
        }
        return previewResult;
    }
}
