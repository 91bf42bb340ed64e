package com.zalrito.SYLATO_Phone.event;

/**
 * The article list of a channel tab scrolled: first visible position, item count and the batch
 * (page) that position belongs to.
 */
public class ListScrollEvent {
    public final int firstValue;
    public final int secondValue;
    public final int thirdValue;

    public ListScrollEvent(int firstValue, int secondValue, int thirdValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }
}
