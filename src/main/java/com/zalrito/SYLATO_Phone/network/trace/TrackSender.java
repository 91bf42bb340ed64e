package com.zalrito.SYLATO_Phone.network.trace;

/**
 * Feeds the request tracker by hand (TestTrackerActivity): first the request to a url, then the
 * traffic it brought, under the channel it counts for.
 */
public class TrackSender {
    private final RequestTracker tracker = new RequestTracker();

    public void send(String url) {
        tracker.startTracking(url);
    }

    public void send(String channelId, long length) {
        tracker.finishTracking(channelId, length);
    }
}
