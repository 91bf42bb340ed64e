/*
 * Sends topic subscription events in-process through LocalBroadcastManager: a change event
 * carrying an int flag and the topic model, and a loading-result event on a separate action that
 * also carries the success state and message. sendSubscribed writes flag 0 and sendUnsubscribed
 * flag 1, and receivers go by that flag.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.network.ApiResult;

/**
 * 发送话题订阅相关的本地广播
 */
public class TopicBroadcaster {
    /**
     * LocalBroadcastManager keeps one instance per application context, so every broadcaster
     * shares the same manager.
     */
    LocalBroadcastManager broadcastManager;

    public TopicBroadcaster(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * 发送已退订话题的广播
     */
    public final void sendSubscribed(TopicModel topicModel) {
        Intent unsubscribedIntent = new Intent();
        unsubscribedIntent.setAction("com.zalrito.android.subscribe.topic.broadcast");
        Bundle unsubscribedBundle = new Bundle();
        unsubscribedBundle.putInt("topic_subscribed_flags_key", 0);
        unsubscribedBundle.putParcelable("topic_subscribed_model_key", topicModel);
        unsubscribedIntent.putExtras(unsubscribedBundle);
        // Every intent carries CATEGORY_DEFAULT, and an IntentFilter matches only when it lists
        // each of the intent's categories, so receivers must add that category to their filters.
        unsubscribedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(unsubscribedIntent);

    }

    /**
     * 发送已订阅话题的广播
     */
    public final void sendUnsubscribed(TopicModel topicModel) {
        Intent subscribedIntent = new Intent();
        subscribedIntent.setAction("com.zalrito.android.subscribe.topic.broadcast");
        Bundle subscribedBundle = new Bundle();
        subscribedBundle.putInt("topic_subscribed_flags_key", 1);
        subscribedBundle.putParcelable("topic_subscribed_model_key", topicModel);
        subscribedIntent.putExtras(subscribedBundle);
        subscribedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(subscribedIntent);
    }

    /**
     * 发送异步加载结果广播
     */
    public final void sendLoadingResult(ApiResult result, TopicModel topicModel, boolean subscribed) {
        // The flag here reflects the requested operation, 1 for subscribe and 0 for unsubscribe,
        // while the state key holds whether the request succeeded.
        Intent i = new Intent();
        i.setAction("com.zalrito.android.loading.topic.broadcast");
        Bundle bundle = new Bundle();
        bundle.putBoolean("topic_subscribed_state_key", result.isSuccess());
        bundle.putString("topic_subscribed_msg_key", result.getMessage());
        bundle.putParcelable("topic_subscribed_model_key", topicModel);
        bundle.putInt("topic_subscribed_flags_key", subscribed ? 1 : 0);
        i.putExtras(bundle);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(i);
    }
}
