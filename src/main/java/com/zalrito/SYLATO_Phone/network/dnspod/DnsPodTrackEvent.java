/*
 * Immutable value pairing a domain with an address and a success flag, all exposed as public final
 * fields set once.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

public final class DnsPodTrackEvent {

    public final String domain;
    public final String address;
    public final boolean succeeded;

    public DnsPodTrackEvent(String domain, String address, boolean succeeded) {
        this.address = address;
        this.domain = domain;
        this.succeeded = succeeded;
    }

}
