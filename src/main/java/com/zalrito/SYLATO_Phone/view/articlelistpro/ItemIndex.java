/*
 * Immutable holder for a single int index, set at construction.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

public class ItemIndex {
    public final int index;

    public ItemIndex(int index) {
        this.index = index;
    }
}
