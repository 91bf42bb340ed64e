/*
 * Pairs a download URL with an Intent, both final. The Intent is stored by reference exactly as
 * passed.
 */
package com.zalrito.SYLATO_Phone.event;

import android.content.Intent;

public class MinusDownloadEvent {
    public final String url;
    public final Intent downloadIntent;

    public MinusDownloadEvent(String url, Intent downloadIntent) {
        this.url = url;
        this.downloadIntent = downloadIntent;
    }
}
