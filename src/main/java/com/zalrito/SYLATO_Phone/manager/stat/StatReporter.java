package com.zalrito.SYLATO_Phone.manager.stat;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;

/**
 * Sends the events built by ChannelKeyParser through the analytics service: the category is the
 * event, action and label joined are its label.
 */
public class StatReporter {

    public static void report(String category, String action, String label) {
        AnalyticsManager.getInstance().trackEvent(SYLATOApplication.getInstance(), category, action + "/" + label);
    }

    public static void reportStayTime(String category, String action, String label, long millis) {
        AnalyticsManager.getInstance().trackEventDuration(SYLATOApplication.getInstance(), category, action + "/" + label, millis);
    }
}
