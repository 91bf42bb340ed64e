/*
 * Wraps the StatService analytics calls behind a lazily created singleton. Each tracking method
 * checks one enabled flag before forwarding an event, a timed event, a page start or end, or the
 * app channel. The flag is read from DeviceParams once, when the instance is built. When the flag
 * is false, no tracking method sends anything, so callers need no guard of their own.
 */
package com.zalrito.SYLATO_Phone.manager.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.mobstat.StatService;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;

import java.util.Map;

public class AnalyticsManager {

    private static AnalyticsManager instance;

    /**
     * Read once, at construction, so a later change in DeviceParams does not reach the existing
     * singleton.
     */
    private final boolean enabled = DeviceParams.getInstance().baiduStatEnabled;

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances with
     * separate flags.
     */
    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }


    public void trackEvent(@NonNull Context context, String action, String label) {
        if (enabled) {
            StatService.onEvent(context, action, label);
        }
    }

    public void trackEventWithParams(Context context, String action, String label, Map<String, String> map) {
        if (enabled) {
            StatService.onEvent(context, action, label, 1, map);
        }
    }


    public void trackEventDuration(@NonNull Context context, String action, String label, long millis) {
        if (enabled) {
            StatService.onEventDuration(context, action, label, millis);
        }
    }

    public void trackPageStart(@NonNull Context context, String page) {
        if (enabled) {
            StatService.onPageStart(context, page);
        }
    }

    public void trackPageEnd(@NonNull Context context, String page) {
        if (enabled) {
            StatService.onPageEnd(context, page);
        }
    }

    /**
     * Registers the device code from DeviceParams as the app channel. The code is read even when
     * tracking is off, but it is only passed on when tracking is enabled.
     */
    public void setChannel(@NonNull Context context) {
        String devCode = DeviceParams.getInstance().devCode;
        if (enabled) {
            StatService.setAppChannel(context, devCode, true);
        }
    }
}
