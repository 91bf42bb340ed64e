/*
 * Reports a flock award event for one item in two places: the analytics manager, under the
 * category flock_award, and the stat manager, which sends the event name and item_pk to a URL.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.HashMap;

public class FlockEventTracker {

    @NonNull
    private Context context;

    @NonNull
    private String itemId;

    FlockEventTracker(@NonNull Context context, @NonNull String itemId) {
        this.context = context;
        this.itemId = itemId;
    }

    public void trackEvent(String event) {
        // The stat URL is read from the common API result on every call.
        String params = SnsApiService.getInstance().getCommonApiResult().getInfo().getStat_flock_url();

        HashMap<String, String> map = new HashMap<>();
        map.put("event", event);
        map.put("item_pk", itemId);

        AnalyticsManager.getInstance().trackEvent(context, event, "flock_award");
        EventStatManager.getInstance(context)
                .sendWithParams(params, map);
    }
}
