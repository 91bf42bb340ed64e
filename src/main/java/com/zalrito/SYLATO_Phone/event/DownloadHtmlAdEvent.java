/*
 * Carries a URL and a name for a download request, both final.
 */
package com.zalrito.SYLATO_Phone.event;

public class DownloadHtmlAdEvent {
    public final String url;
    public final String name;

    public DownloadHtmlAdEvent(String url, String name) {
        this.url = url;
        this.name = name;
    }
}
