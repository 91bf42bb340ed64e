/*
 * Holds one public message string, which is null until a sender assigns it.
 */
package com.zalrito.SYLATO_Phone.event;

public class PushMessageEvent {
    public String message;
}
