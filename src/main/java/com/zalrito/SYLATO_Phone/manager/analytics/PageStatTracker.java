/*
 * Keeps analytics page start and end calls balanced. start only goes through while no page is
 * open, and end only while one is, so repeated or out-of-order calls are dropped before they reach
 * AnalyticsManager. The name is not stored, so end closes the open page under whatever name it is
 * given. A null context or an empty name makes either call do nothing.
 */
package com.zalrito.SYLATO_Phone.manager.analytics;

import android.content.Context;
import android.text.TextUtils;

public class PageStatTracker {

    private Context context;

    /**
     * started and ready are always flipped together, so each one stays the inverse of the other.
     */
    private boolean started = false;
    private boolean ready = true;

    public PageStatTracker(Context context) {
        this.context = context;
    }

    public void start(String pagerName) {
        if (context == null || started || !ready || TextUtils.isEmpty(pagerName)) return;
        started = true;
        ready = false;
        AnalyticsManager.getInstance().trackPageStart(context, pagerName);

    }

    public void end(String pagerName) {
        if (context == null || !started || ready || TextUtils.isEmpty(pagerName)) return;
        ready = true;
        started = false;
        AnalyticsManager.getInstance().trackPageEnd(context, pagerName);
    }
}
