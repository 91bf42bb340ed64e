/*
 * Pairs a time ad model with a URL string. Both are final and set in the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.TimeAdModel;

public class DownloadTimeAdEvent {
    public final TimeAdModel timeAd;
    public final String url;

    public DownloadTimeAdEvent(TimeAdModel timeAd, String url) {
        this.timeAd = timeAd;
        this.url = url;
    }
}
