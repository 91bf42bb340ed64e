package com.zalrito.SYLATO_Phone.network.trace;

import android.os.SystemClock;

import com.android.volley.VolleyLog;

/**
 * Times one RequestHelper request: started with its url, finished with an outcome code ("1"
 * failed, "2" JSON or stream, "3" other text) and the body length (-1 when unknown).
 */
public class RequestTracker {
    private String url;
    private long startTime;

    public void startTracking(String url) {
        this.url = url;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public void finishTracking(String code, long length) {
        VolleyLog.d("request %s code %s length %d in %d ms", url, code, length,
                SystemClock.elapsedRealtime() - startTime);
    }
}
