/*
 * Starts a new friend search from the typed keyword and cancels the one before it, so only the
 * newest search fills the page.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.text.TextUtils;
import android.view.View;

/**
 * 找好友页的搜索按钮：用输入的关键字重新搜索，上一次未完成的搜索作废。
 */
class SearchClickListener implements View.OnClickListener {
    private final FeedSearchActivity activity;

    SearchClickListener(FeedSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String key = activity.searchEditText.getText().toString().trim();
        // Blank or whitespace-only input starts nothing and leaves the earlier results on screen.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (activity.searchTask != null) {
            // A cancelled AsyncTask never runs onPostExecute, so a late answer cannot overwrite
            // the new search.
            activity.searchTask.cancel(true);
        }
        activity.searchTask = new FriendSearchTask(activity, key);
        activity.searchTask.execute();
    }
}
