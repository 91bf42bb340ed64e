/*
 * Wraps a map from string keys to MessageItemRecorder entries; getItems returns the live map, so
 * callers change it in place.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import java.util.HashMap;

public class MessageRecorder {

    private HashMap<String, MessageItemRecorder> items = new HashMap<String, MessageItemRecorder>();

    public final HashMap<String, MessageItemRecorder> getItems() {
        return items;
    }

    public final void setItems(HashMap<String, MessageItemRecorder> items) {
        this.items = items;
    }

}
