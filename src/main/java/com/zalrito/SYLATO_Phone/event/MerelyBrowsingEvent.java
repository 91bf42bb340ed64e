/*
 * An empty class with no fields, so its type alone carries the signal.
 */
package com.zalrito.SYLATO_Phone.event;

public class MerelyBrowsingEvent {
}
