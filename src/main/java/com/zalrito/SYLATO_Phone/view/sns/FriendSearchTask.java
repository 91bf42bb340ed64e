/*
 * Runs one friend search off the main thread and loads the results into the search activity.
 * doInBackground reads the friendship url and the current uid, then passes them with the keyword
 * to the friend manager. onPostExecute runs on the main thread: it replaces the activity's result
 * list and the adapter sections, refreshes the list, and shows a toast when nothing is listed.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFriendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.SnsFriendMoreResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.snspro.SnsFriendManager;

/**
 * 找好友：按关键字搜用户（SNS 公共接口的好友地址，act=find），结果按分组显示在搜索页；没有结果时提示。
 */
class FriendSearchTask extends AsyncTask<Void, Void, SnsFriendMoreResult> {
    private final FeedSearchActivity activity;
    private final String key;

    FriendSearchTask(FeedSearchActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    protected SnsFriendMoreResult doInBackground(Void... voids) {
        String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_friendship_url();
        return new SnsFriendManager(activity).searchFriends(url, AppSettings.getInstance(activity).getUid(), key);
    }

    @Override
    protected void onPostExecute(SnsFriendMoreResult result) {
        // The activity may be closing, or its adapter unset, by the time the search returns; in
        // that case nothing is touched.
        if (activity.isFinishing() || activity.adapter == null) {
            return;
        }
        // Both are cleared first so that a new search replaces the old results instead of adding
        // to them, and a null result leaves the page empty.
        activity.searchResults.clear();
        activity.adapter.clearItems();
        if (result != null && result.getDatas() != null) {
            activity.searchResults.addAll(result.getDatas());
            for (SnsFriendItemModel item : result.getDatas()) {
                activity.adapter.addSection(item);
            }
        }
        activity.adapter.notifyDataSetChanged();
        if (activity.adapter.getCount() == 0) {
            // The searched keyword is formatted into the no-data message.
            new ToastHelper(activity).showWithGravity(activity.getString(R.string.channellist_search_nodata, key), 0, 80);
        }
    }
}
