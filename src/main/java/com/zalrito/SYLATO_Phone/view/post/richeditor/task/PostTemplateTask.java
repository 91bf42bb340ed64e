/*
 * Sends a discussion id and a JSON body to the template-post endpoint on a worker thread and turns
 * the response into a RichArticlePostResult. call() delegates to postTemplate so the task can be
 * submitted to an executor.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichArticlePostResult;

import java.util.Map;
import java.util.concurrent.Callable;

public class PostTemplateTask implements Callable {

    @NonNull
    private final Context context;
    @NonNull
    private final String discussionId;
    @NonNull
    private final String json;

    public PostTemplateTask(@NonNull Context context, @NonNull String discussionId, @NonNull String json) {
        this.context = context;
        this.discussionId = discussionId;
        this.json = json;
    }

    @WorkerThread
    @Override
    public Object call() throws Exception {
        return postTemplate();
    }

    @WorkerThread
    public RichArticlePostResult postTemplate() throws Exception {
        // The shared default parameters come first, so the two task-specific keys are added on top
        // and replace any default entry of the same name.
        Map<String, String> parameters = ApiParamsUtils.getDefaultParams(context);
        parameters.put("discussion_id", discussionId);
        parameters.put("json", json);

        RichArticlePostResult postResult = new RichArticlePostResult();
        ApiResult apiResult = ApiClient.getInstance().fetchDefaultFlag("http://dis.newsapp.example/api/add_template_post.php", parameters);
        // Only a null response leaves the empty result as it is; unlike PreviewTemplateTask, a
        // non-null response that does not report success is still converted.
        if (apiResult != null) {
            // The converter's return value replaces the local result, which is then filled from
            // the raw response and stamped with the current time, in that order.
            postResult = AppBasicProResult.convertFromWebResult(postResult, apiResult);
            postResult.fillWithWebServiceResult(apiResult);
            postResult.setObjectLastTime(System.currentTimeMillis());
        }
        return postResult;
    }
}
