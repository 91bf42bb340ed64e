/*
 * Keeps one process-wide list of topic models in a static field, looked up by pk; setTopics stores
 * the given list itself rather than a copy, so later adds, removes and clears also change the
 * caller's list.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 话题操作缓存管理
 */
public class TopicCache {
    private static ArrayList<TopicModel> topics;

    public static void setTopicsFromResult(AppTopicResult result) {
        if (result != null) {
            setTopics(result.getTopicArrays());
        }
    }

    public static void setTopics(ArrayList<TopicModel> topicModels) {
        topics = topicModels;
    }

    public static boolean isTopicsEmpty() {
        return topics == null || topics.size() == 0;
    }

    public static void clearTopics() {
        if (topics != null) {
            topics.clear();
        }
        topics = null;
    }

    public static void addTopic(TopicModel topicModel) {
        if (topicModel == null) {
            return;
        }
        if (topics == null) {
            topics = new ArrayList<>();
        }
        // A model is added only if no stored model has the same pk; a model with an empty pk is
        // always added, since findTopic returns null for it.
        TopicModel saveModel = findTopic(topicModel.getPk());
        if (saveModel == null) {//不存在则保存
            topics.add(topicModel);
        }
    }

    public static void removeTopic(String pk) {
        if(TextUtils.isEmpty(pk)){
            return;
        }
        TopicModel model = findTopic(pk);
        if(model!=null){
            topics.remove(model);
        }
    }

    public static TopicModel findTopic(String pk) {
        if (topics == null || topics.size() <= 0
                || TextUtils.isEmpty(pk)) {
            return null;
        }
        // Linear scan that skips null entries and returns the first model whose pk equals the
        // argument, so removeTopic drops only that first match.
        for (int i = 0; i < topics.size(); i++) {//检查是否存在
            TopicModel topicModel = topics.get(i);
            if (topicModel != null) {
                String topicPk = topicModel.getPk();
                if (pk.equals(topicPk)) {
                    return topicModel;
                }
            }
        }
        return null;
    }

    public static void loadTopics(Context context, SubscribeDiscussionTask.OnSubscribeResultListener listener, boolean force) {
        // force is passed straight to SubscribeDiscussionTask, which is started at once.
        new SubscribeDiscussionTask(context, listener, force).execute();
    }
}
