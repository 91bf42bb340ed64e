/*
 * Plain holder of three strings: a bubble type, exposed through getType and setType, a refresh key
 * and a show key. The final accessors cannot be overridden by subclasses.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

public class MessageItemRecorder {

    private String api_message_bubble_type;

    private String refresh_key;

    private String show_key;

    public final String getType() {
        return api_message_bubble_type;
    }

    public final void setType(String type) {
        this.api_message_bubble_type = type;
    }

    public final String getRefresh_key() {
        return refresh_key;
    }

    public final void setRefresh_key(String refresh_key) {
        this.refresh_key = refresh_key;
    }

    public final String getShow_key() {
        return show_key;
    }

    public final void setShow_key(String show_key) {
        this.show_key = show_key;
    }
}
