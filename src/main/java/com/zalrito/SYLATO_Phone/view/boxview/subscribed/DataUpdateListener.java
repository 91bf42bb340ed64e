/*
 * Callback that PromoteDataSource calls after its promotion list changes.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

public interface DataUpdateListener {
    void onDataUpdated();
}
