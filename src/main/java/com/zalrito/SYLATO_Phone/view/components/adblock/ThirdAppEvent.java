/*
 * An immutable record that ThirdAppOpener posts on the default EventBus. It carries an event code,
 * the previous page URL as pk, the target URL and a control type.
 */
package com.zalrito.SYLATO_Phone.view.components.adblock;

public final class ThirdAppEvent {
    public final String eventCode;
    public final String pk;
    public final String url;
    public final String ctrlType;

    public ThirdAppEvent(String eventCode, String pk, String url, String ctrlType) {
        this.eventCode = eventCode;
        this.pk = pk;
        this.url = url;
        this.ctrlType = ctrlType;
    }
}
