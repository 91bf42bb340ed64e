/*
 * Holds a public name string that remains writable after construction.
 */
package com.zalrito.SYLATO_Phone.event;

public class NameEvent {
    public String name;

    public NameEvent(String name) {
        this.name = name;
    }
}
