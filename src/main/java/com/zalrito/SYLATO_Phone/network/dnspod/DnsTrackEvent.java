/*
 * A message carried over EventBus from DnsTrackLog and the tracker's worker thread to the tracker
 * screen; the constructor takes the mark before the message.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

public final class DnsTrackEvent {
    public final String message;
    public final String mark;
    public final boolean finished;

    public DnsTrackEvent(String mark, String message, boolean finished) {
        this.message = message;
        this.mark = mark;
        this.finished = finished;
    }

}
