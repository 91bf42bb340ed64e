/*
 * Runs one subscription network request for the vertical live screen and hands back its outcome as
 * a Bundle. execute records the task id and URL, then queues a Callable on its own
 * CancelableTaskExecutor, which reports to the given callback. The request adds a device token to
 * the default API parameters and fetches the URL. It stores the task id and the ApiResult under
 * the two key constants that the helper reads.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;

import java.util.Map;
import java.util.concurrent.Callable;

final class VerticalSubscribeTask implements Callable {
    private String taskId;
    private String url;
    /**
     * Each task instance owns its executor, so cancel clears only the work queued by this
     * instance.
     */
    private CancelableTaskExecutor<Bundle> executor = new CancelableTaskExecutor<>();

    @Override
    public Object call() throws Exception {
        return request();
    }

    public Bundle request() {
        return request(this.taskId, this.url);
    }

    /**
     * The result is stored even when it is null or has failed. The reader of the bundle checks its
     * type and its success.
     */
    private Bundle request(String taskId, String url) {
        Map<String, String> params = ApiParamsUtils.getDefaultParams(SYLATOApplication.getInstance());
        params.put("device_token", DeviceParams.getInstance().deviceHash);

        ApiResult result = ApiClient.getInstance().fetchWithParams(url, params);
        Bundle resultData = new Bundle();
        resultData.putString(TASK_ID_KEY, taskId);
        resultData.putSerializable(ARG_RESULT_OBJ_KEY, result);
        return resultData;
    }

    final void execute(@NonNull final String taskId, @NonNull final String url, CancelableTaskExecutor.Callback<Bundle> callback) {
        // The fields keep the last pair; the queued work uses the pair passed to this call.
        this.taskId = taskId;
        this.url = url;
        executor.execute(taskId, new Callable<Bundle>() {
            @Override
            public Bundle call() {
                return request(taskId, url);
            }
        }, callback);
    }

    /**
     * Clears the executor's queue of work.
     */
    final void cancel() {
        executor.clear();
    }

    /**
     * Keys shared with the helper's onComplete and parseResult, which read the task id and result
     * back under these exact strings.
     */
    static final String TASK_ID_KEY = ".vertical.subscribe.s_arg_task_id_key";
    static final String ARG_RESULT_OBJ_KEY = ".vertical.subscribe.p_arg_result_obj_key";
}
