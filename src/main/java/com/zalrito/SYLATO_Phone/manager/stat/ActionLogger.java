package com.zalrito.SYLATO_Phone.manager.stat;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;

/**
 * Logs a user action as an analytics event named "category_action" with the given label.
 * Nothing is logged before the application has started.
 */
public class ActionLogger {

    public static void log(ActionType type) {
        log(type.category, type.action, "");
    }

    public static void log(String category, String action, String label) {
        SYLATOApplication app = SYLATOApplication.getInstance();
        if (app != null) {
            AnalyticsManager.getInstance().trackEvent(app, category + "_" + action, label);
        }
    }
}
