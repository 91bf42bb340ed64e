/*
 * Forwards an event id to the shared analytics manager, always passing "Discover" as the third
 * argument.
 */
package com.zalrito.SYLATO_Phone.view.discover.event;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;

/**
 * 上报事件
 */
public class DiscoverEventTracker {

    public static void trackEvent(@NonNull Context context, String eventId) {
        AnalyticsManager.getInstance().trackEvent(context, eventId, "Discover");
    }
}
