/*
 * Tracks one current screen: setting a new page ends the previous one and starts the new one
 * through the inherited balanced start/end pair.
 */
package com.zalrito.SYLATO_Phone.manager.analytics;

import android.content.Context;
import android.text.TextUtils;

public class ScreenStatTracker extends PageStatTracker {

    private String previousPage;
    private String currentPage;

    public ScreenStatTracker(Context context) {
        super(context);
    }

    public void setPage(String page) {
        updatePage(page);
    }

    private void updatePage(String page) {
        // Setting the same page again leaves previousPage null, so end is skipped and start is
        // ignored while the page is open. For example, calling setPage("A") twice sends one start.
        if (!TextUtils.equals(page, currentPage)) {
            previousPage = currentPage;
            currentPage = page;
        }
        end(previousPage);
        start(currentPage);
        // Cleared so that a repeated setPage cannot end the current page again.
        previousPage = null;
    }
}
