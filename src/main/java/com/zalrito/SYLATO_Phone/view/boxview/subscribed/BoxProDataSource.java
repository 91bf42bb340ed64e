/*
 * Extends BoxDataSource with a separate, position-indexed list of pro items and their count.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

public interface BoxProDataSource extends BoxDataSource {
    BasicProObject getProItem(int position);

    int getProCount();
}
