/*
 * Pairs a bubble type, taken from a two-value enum, with an untyped data object. Both are final,
 * and receivers must cast the data to use it.
 */
package com.zalrito.SYLATO_Phone.event;

public class MessageBubbleEvent {
    public final BubbleType bubbleType;
    public final Object data;
    public MessageBubbleEvent(BubbleType bubbleType, Object data) {
        this.bubbleType = bubbleType;
        this.data = data;
    }
    public enum BubbleType {
        isNone,
        isSetPersonalTabMessageShown,
    }
}
