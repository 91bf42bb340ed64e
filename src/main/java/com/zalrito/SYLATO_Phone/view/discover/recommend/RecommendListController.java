/*
 * Starts DiscoverTabTask requests for the recommend list and hands results to the stored callback,
 * with mode 0 for the first page and mode 2 for more. The activity, callback and URL must be set
 * first; each load builds a new task and returns silently if any is missing or the URL is empty.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

public class RecommendListController {
    private Activity activity;
    private DiscoverTabTask task;
    private String url;
    private DiscoverTabTask.ResultCallback listener;

    public void setActivity(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void loadFirstPage() {
        if (activity == null || listener == null) return;
        if (TextUtils.isEmpty(url)) return;
        task = new DiscoverTabTask(activity);
        task.load(listener, url, 0);
    }

    public void setListener(@NonNull DiscoverTabTask.ResultCallback listener) {
        this.listener = listener;
    }

    public void loadMoreItems() {
        if (activity == null) return;
        // Only further pages check the network; without it a toast is shown and no task starts.
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(activity);
        if (!isNetworkConnected) {
            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, activity);
            return;
        }
        if (listener == null) return;
        if (TextUtils.isEmpty(url)) return;
        task = new DiscoverTabTask(activity);
        task.load(listener, url, 2);
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    /**
     * Cancels only the latest task and drops the callback, so later loads return without
     * requesting.
     */
    public void release() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (listener != null) {
            listener = null;
        }
    }
}
