package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.webkit.URLUtil;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an ad's stat link (show, click, load failure...) with its params through the app's stat
 * sender; anything that is no network link is dropped.
 */
public class AdReporter {

    public static void report(String url, Map<String, String> params) {
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        EventStatManager statManager = EventStatManager.getInstance(SYLATOApplication.getInstance());
        if (params == null) {
            statManager.send(url);
        } else {
            statManager.sendWithParams(url, new HashMap<>(params));
        }
    }

    public static void reportUrl(String url, Map<String, String> params) {
        report(url, params);
    }
}
