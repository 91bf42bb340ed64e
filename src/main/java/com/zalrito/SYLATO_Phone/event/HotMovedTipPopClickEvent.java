/*
 * An empty class with no fields, so only its type conveys the signal.
 */
package com.zalrito.SYLATO_Phone.event;

public class HotMovedTipPopClickEvent {
}
