/*
 * Measures how long a page stays open and reports it when the handler is destroyed. A
 * "super_topic" command with a non-empty stay URL starts a timer. destroy then sends the elapsed
 * whole seconds under "duration" to that URL through AdReporter and runs the base cleanup. No
 * response is built for web content.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.view.components.gdt.AdReporter;

import java.util.HashMap;
import java.util.Map;

public class StatisticsCommand extends ZkCmdBaseHandler {
    private volatile PageStayTimer pageStayTimer;

    @Override
    boolean handleParams (@NonNull ZkCmdProtocolParams params, @NonNull Activity ctx) {
        final ZkCmdClientParam raw = params.getClientParams();
        // Other command types are ignored, yet handling still reports true.
        switch (params.getType()) {
            case "super_topic":
                startPageStay(raw);
                break;
        }
        return true;
    }

    private void startPageStay(@Nullable ZkCmdClientParam clientParam) {
        if (clientParam == null) { return; }
        final String url = clientParam.getPageStayStaUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A later super_topic command replaces the timer, so only the latest start time and URL
        // are reported.
        this.pageStayTimer = new PageStayTimer(url);
    }

    @Override
    public void destroy() {
        if (this.pageStayTimer != null) {
            Map<String, String> params = new HashMap<>();
            params.put("duration", this.pageStayTimer.elapsedSeconds());
            AdReporter.report(this.pageStayTimer.pageUrl, params);
        }
        super.destroy();
    }

    @Nullable
    @Override
    String buildResponse (@NonNull String type, @NonNull String response, @Nullable Bundle extras) {
        return null;
    }

    private static class PageStayTimer {
        private final long startTime;
        @NonNull
        private final String pageUrl;

        private PageStayTimer(@NonNull String url) {
            this.pageUrl = url;
            this.startTime = System.currentTimeMillis();
        }
        String elapsedSeconds() {
            final long now = System.currentTimeMillis();
            // Integer division truncates, so 1999 ms reports "1".
            return String.valueOf((now - this.startTime) / 1000L);
        }
    }
}
