/*
 * Supplies, by position, the items and item count that BoxAdapter displays.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import java.util.concurrent.CopyOnWriteArrayList;

public interface BoxDataSource {

    int getCount();

    Object getItem(int position);

    CopyOnWriteArrayList<?> getItems();
}
