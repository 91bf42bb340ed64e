/*
 * Holds the article feedback options list as a lazily created process-wide singleton. The list is
 * cached in memory and persisted as JSON in shared preferences under article_feedback.
 * saveToBundle combines that list with the complaint flag parsed from an intent bundle.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueListModel;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class ComplaintDataSource {
    @NonNull
    private final SharedPreferences prefs;
    private static volatile ComplaintDataSource instance;
    private KeyValueListModel feedbackList;
    private ComplaintDataSource(Context context) {
        prefs = SharedPrefsCache.getPreferences(context,"ComplaintDataSourcesPreferences");
    }

    /**
     * Double-checked locking on the volatile field creates a single instance. The context passed
     * on the first call is the one whose preferences are used afterwards.
     */
    public static ComplaintDataSource getInstance(Context context) {
        if (instance == null) {
            synchronized (ComplaintDataSource.class) {
                if (instance == null) {
                    instance = new ComplaintDataSource(context);
                }
            }
        }
        return instance;
    }

    /**
     * @param model
     */
    public void save(KeyValueListModel model) {
        // A null model is ignored. apply writes asynchronously, but the in-memory copy is set
        // first, so load sees it at once.
        if (model != null) {
            feedbackList = model;
            prefs.edit().putString("article_feedback", model.toJson()).apply();
        }
    }

    /**
     * 加载{@code "article_feedback"}字段，缓存到 feedbackList
     *
     * @return KeyValueListModel
     */
    KeyValueListModel load() {
        if (feedbackList != null) {
            return feedbackList;
        }
        String feedback = prefs.getString("article_feedback", "");
        // An absent or empty value returns null without caching, so later calls read preferences
        // again.
        if (TextUtils.isEmpty(feedback)) {
            return null;
        }
        KeyValueListModel model = new KeyValueListModel();
        Gson gson = new GsonBuilder().create();
        feedbackList = gson.fromJson(feedback, model.getGsonType());
        return feedbackList;
    }
    /**
     * @param bundle 参数
     * @return 是否有值且允许投诉
     */
    public boolean saveToBundle(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        ArticleComplaintParams complaintParams = new ArticleComplaintParams();
        complaintParams.parse(bundle);
        KeyValueListModel model = load();
        // The model is stored even when null. The result is true only when a list exists and
        // COMPLAINT_ENABLE in the bundle is true.
        bundle.putParcelable("key_value_model_key",model);
        return model != null && complaintParams.isComplaintEnable();
    }
}
