/*
 * Runs the two live-comment network requests and packs each outcome into a Bundle keyed by fixed
 * strings. execute copies its arguments into a fresh CommentTask and hands that copy to this
 * instance's executor under the task id. call() then branches on that id and, for both known ids,
 * stores the id back under "s_task_id_key", which is how LiveCommentHelper.onComplete tells the
 * replies apart. cancel clears the shared executor, so it affects whatever that executor still
 * holds.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveCommentResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.live.LiveCommentApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * One instance serves both request types. Each execute runs its own copy, so call() reads the
 * url, comment and taskId that this execute set.
 */
final class CommentTask implements Callable<Bundle> {
    private String url;
    private String comment;
    private String taskId;
    private CancelableTaskExecutor<Bundle> executor = new CancelableTaskExecutor<>();

    final void execute(@NonNull String taskId, @NonNull String url, @Nullable String comment, @NonNull CancelableTaskExecutor.Callback<Bundle> callback) {
        CommentTask task = new CommentTask();
        task.url = url;
        task.comment = comment;
        task.taskId = taskId;
        // The executor receives the copy, not this object, so a second execute cannot overwrite
        // the fields that a running call() is reading.
        executor.execute(taskId, task, callback);
    }

    final void cancel() {
        executor.clear();
    }

    @Override
    public Bundle call() {
        String trimStart = taskId;
        switch (trimStart) {
            case "*.view.live.vertical-send-comment": {
                SYLATOApplication application = SYLATOApplication.getInstance();
                LiveCommentApi commentApi = new LiveCommentApi(application);
                ApiResult result = commentApi.sendComment(comment, null, null, url);
                SnsUserModel currentUser = SnsUserStore.getSnsUser(application);
                Bundle bundle = new Bundle();
                bundle.putSerializable("p_send_comment_result_obj_key", result);
                try {
                    // A status code of 0 carries the server's message as the failure text, which
                    // the helper later toasts. A parse error thrown below is only printed, so the
                    // bundle still returns with the user and task id but without a success id.
                    if (result != null && result.getStatusCode() == 0) {
                        bundle.putString("s_send_comment_fail_msg_key", result.getMessage());
                    }
                    if (result != null && result.isSuccess()) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        // optString yields an empty string when "comment_id" is absent, so a
                        // successful result that parses always gives a non-null id here.
                        bundle.putString("s_send_comment_success_id_key", jsonObject.optString("comment_id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bundle.putParcelable("p_cur_user_obj_key", currentUser);
                bundle.putString("s_task_id_key", taskId);
                return bundle;
            }
            case "*.view.live.vertical-get-pre-comments": {
                SYLATOApplication application = SYLATOApplication.getInstance();
                LiveCommentApi commentApi = new LiveCommentApi(application);
                AppLiveCommentResult preComments = commentApi.getPreComments(url);
                Bundle bundle = new Bundle();
                bundle.putParcelable("p_pre_comments_result_key", preComments);
                bundle.putString("s_task_id_key", taskId);
                return bundle;
            }
            // An unknown id gets an empty Bundle without "s_task_id_key", and
            // LiveCommentHelper.onComplete drops such a bundle at its null-id check.
            default: {
                return new Bundle();
            }
        }
    }
}
