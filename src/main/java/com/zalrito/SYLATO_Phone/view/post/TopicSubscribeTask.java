/*
 * Sends a subscribe or unsubscribe request for one topic in the background and, on success,
 * updates the repository's local record; back on the main thread it broadcasts the outcome through
 * TopicBroadcaster.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.network.ApiResult;

/**
 * 订阅或退订话题的任务
 */
public class TopicSubscribeTask extends AsyncTask<Void, Void, ApiResult> {
    private DiscussionPostRepository repository = null;
    private TopicModel topic;
    private boolean notifyEnabled = true;
    private boolean loadingFlag = false;
    private boolean subscribe;
    private TopicBroadcaster broadcaster;

    public TopicSubscribeTask(TopicModel topic, Context context, boolean subscribe) {
        this.repository = new DiscussionPostRepository(context);
        this.topic = topic;
        this.subscribe = subscribe;
        broadcaster = new TopicBroadcaster(context);
    }

    @Override
    protected ApiResult doInBackground(Void... unused) {
        return loadSubscription(unused);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onSubscriptionResult(result);
    }

    protected ApiResult loadSubscription(Void... unused) {
        ApiResult result = null;
        // A null topic skips the request and yields a null result.
        if (topic != null) {
            result = repository.subscribeGroup(topic.getPk(), subscribe);
            // The local add or remove runs only after a successful request.
            if (result != null && result.isSuccess()) {
                if (subscribe) {
                    repository.subscribeTopic(topic);
                } else {
                    repository.unsubscribeTopic(topic.getPk());
                }
            }
        }
        return result;
    }

    protected void onSubscriptionResult(ApiResult bResult) {
        super.onPostExecute(bResult);
        // The loading-result broadcast is always sent; the change broadcast follows only on
        // success while notifyEnabled is true, with flag 1 for a subscribe and 0 for an
        // unsubscribe.
        broadcaster.sendLoadingResult(bResult, topic, subscribe);
        if (notifyEnabled) {
            if (bResult != null && bResult.isSuccess()) {
                if (subscribe) {
                    broadcaster.sendUnsubscribed(topic);
                } else {
                    broadcaster.sendSubscribed(topic);
                }
            }
        }
    }

    /**
     * Must be set before the task finishes to affect the change broadcast.
     */
    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

}
