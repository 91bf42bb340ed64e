/*
 * Requests nextPageUrl through PeopleSearchTask.search without adding a keyword. The result
 * replaces the activity's fansResult and is sent as what 2 so the handler appends it.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibosearch;

import java.util.HashMap;

/**
 * 用户搜索的下一页（nextPageUrl），结果（what 2）交给页面的 handler。
 */
class PeopleLoadMoreTask implements Runnable {
    private final SearchPeopleActivity activity;

    PeopleLoadMoreTask(SearchPeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fansResult = PeopleSearchTask.search(activity, activity.nextPageUrl, new HashMap<String, String>(), activity.snsPk);
        if (activity.handler != null) {
            activity.handler.obtainMessage(2, activity.fansResult).sendToTarget();
        }
    }
}
