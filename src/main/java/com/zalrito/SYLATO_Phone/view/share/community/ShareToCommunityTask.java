/*
 * Posts an article share to a community discussion off the UI thread and reports the outcome to
 * the user. startShare packs the article, discussion id and text into an Intent, and
 * doInBackground unpacks it, adds default and signed parameters and calls the share endpoint. The
 * result travels as a message to ShareResultHandler: what 1 shows a success toast and what -1
 * posts a notification whose tap opens the article. The failure path needs the articleModel field,
 * which doInBackground sets before it sends any message.
 */
package com.zalrito.SYLATO_Phone.view.share.community;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.BackgroundTask;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.SignUtils;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ShareToCommunityTask extends BackgroundTask<Intent, Void> {
    /**
     * Set in doInBackground and read later by the handler to build the failure notification; it is
     * null until the task has run, or when the intent carried no article.
     */
    private ArticleModel articleModel;
    private ShareResultHandler resultHandler;

    private ShareToCommunityTask(@NonNull Context context, @NonNull Intent... intentArr) {
        super(context, intentArr);
        // Created here, on the thread that builds the task, so the messages sent from
        // doInBackground are handled on that thread's looper rather than on the background thread.
        this.resultHandler = new ShareResultHandler(this);
    }

    /**
     * Carries the three inputs as Intent extras under the keys doInBackground reads back; threadId
     * is sent as the discussion_id parameter.
     */
    public static void startShare(@NonNull Context context, ArticleModel articleModel, String threadId, String content) {
        Intent shareIntent = new Intent(context, ShareToCommunityTask.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("articleModel", articleModel);
        bundle.putString("topic_pk", threadId);
        bundle.putString("content", content);
        shareIntent.putExtras(bundle);
        new ShareToCommunityTask(context, shareIntent).execute();
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] intentArray) {
        // With no intent there is nothing to send, and the handler gets no message.
        if (intentArray.length <= 0) {
            return null;
        }
        Intent params = intentArray[0];
        this.articleModel = (ArticleModel) params.getParcelableExtra("articleModel");
        // A missing article is sent as an empty article_id rather than stopping the task.
        String articleId = this.articleModel == null ? "" : this.articleModel.getPk();
        String threadId = params.getStringExtra("topic_pk");
        String content = params.getStringExtra("content");
        Map<String, String> requestParameter = ApiParamsUtils.getDefaultParams(this.appContext.getApplicationContext());
        requestParameter.put("article_id", articleId);
        requestParameter.put("discussion_id", threadId);
        requestParameter.put("content", content);
        requestParameter.put("time", "" + System.currentTimeMillis());
        // The signed entries are merged last, so any key they share with the defaults or with the
        // fields above replaces the earlier value.
        Map<String, String> sign = SignUtils.buildSignedParams(threadId, articleId, content);
        requestParameter.putAll(sign);
        ApiResult share = ApiClient.getInstance().fetchDefaultFlag("http://community.example/api/article_share_to_post.php", requestParameter);
        // Success posts what 1 with no payload; failure posts what -1 with the server message as
        // obj, which may be empty and is then replaced by a default text in the handler.
        if (share.isSuccess()) {
            this.resultHandler.sendEmptyMessage(1);
        } else {
            this.resultHandler.obtainMessage(-1, share.getMessage()).sendToTarget();
        }
        return null;
    }

    /**
     * Returns an intent for SnsArticleContentActivity carrying the article converted by
     * SnsUserStore.buildArticleContent, or null when there is no article.
     */
    public Intent buildContentIntent(ArticleModel articleModel) {
        Intent intent;
        if (articleModel != null) {
            Context context = this.appContext.getApplicationContext();
            intent = new Intent(context, SnsArticleContentActivity.class);
            intent.putExtra("SnsArticleResult", SnsUserStore.buildArticleContent(articleModel));
        } else {
            intent = null;
        }
        return intent;
    }

    private static final class ShareResultHandler extends Handler {
        private ShareToCommunityTask task;

        public ShareResultHandler(ShareToCommunityTask task) {
            this.task = new WeakReference<>(task).get();
        }

        @Override
        public void handleMessage(Message msg) {
            // Without a task there is no context or article to work with, so the message is
            // dropped.
            if (this.task == null) {
                return;
            }
            switch (msg.what) {
                case -1:
                    String message = (String) msg.obj;
                    // A null or empty server message falls back to the generic failure string,
                    // which is then passed in both text positions of the notification.
                    String shownMessage = TextUtils.isEmpty(message) ? this.task.appContext.getString(R.string.shareto_community_failt_tip) : message;
                    PendingIntent pendingIntent = null;
                    if (this.task.articleModel != null) {
                        // The request code is taken from the article pk, so each article gets its
                        // own PendingIntent. FLAG_UPDATE_CURRENT means a repeat failure
                        // for the same article replaces the extras.
                        int requestCode = this.task.articleModel.getPk().hashCode();
                        Intent intent = this.task.buildContentIntent(this.task.articleModel);
                        pendingIntent = PendingIntent.getActivity(this.task.appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    NotificationHelper.showNotification(this.task.appContext.getApplicationContext(), 529503, shownMessage, this.task.appContext.getString(R.string.shareto_community_title), shownMessage, pendingIntent, false);
                    return;
                // what 0 and any unknown code are ignored.
                case 0:
                default:
                    return;
                case 1:
                    DialogUtils.showToastResId(R.string.shareto_community_success_tip, Gravity.BOTTOM, this.task.appContext);
                    return;
            }
        }
    }
}
