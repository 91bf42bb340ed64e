/*
 * Immutable holder for a single int span, set at construction.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

public class ItemSpan {
    public final int span;

    public ItemSpan(int span) {
        this.span = span;
    }
}
