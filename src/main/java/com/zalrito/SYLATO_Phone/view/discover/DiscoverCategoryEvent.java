/*
 * Immutable event carrying a chosen category and a position code: DiscoverTabFragment treats 0 as
 * "select this tab" and 1 as "open the more-categories screen".
 */
package com.zalrito.SYLATO_Phone.view.discover;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;

public class DiscoverCategoryEvent {
    public final DiscoverCategoryModel category;
    public final int position;

    public DiscoverCategoryEvent(@NonNull DiscoverCategoryModel category, int position) {
        this.category = category;
        this.position = position;
    }
}
