/*
 * Carries one final page index, set at construction.
 */
package com.zalrito.SYLATO_Phone.event;

public class NewsIntegrationPageChangeEvent {

    public final int pageIndex;
    public NewsIntegrationPageChangeEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
