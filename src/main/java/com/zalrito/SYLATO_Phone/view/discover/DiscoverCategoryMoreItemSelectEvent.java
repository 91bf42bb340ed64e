/*
 * Event carrying a category chosen from a more list together with its position; the category must
 * not be null.
 */
package com.zalrito.SYLATO_Phone.view.discover;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;

public class DiscoverCategoryMoreItemSelectEvent {
    public final DiscoverCategoryModel category;
    public final int position;

    public DiscoverCategoryMoreItemSelectEvent(@NonNull DiscoverCategoryModel category, int position) {
        this.category = category;
        this.position = position;
    }
}
