/*
 * Carries the clicked tab from the bottom bar to its listener.
 */
package com.zalrito.SYLATO_Phone.view.sns;

/**
 * 底部栏点了一个标签。
 */
public class FeedTabEvent {
    public final FeedTab tab;

    public FeedTabEvent(FeedTab tab) {
        this.tab = tab;
    }
}
