/*
 * Single-method callback that is handed the Snackbar instance in onShow.
 */
package com.zalrito.SYLATO_Phone.view.components.snackbar.listeners;

import com.zalrito.SYLATO_Phone.view.components.snackbar.Snackbar;

public interface ShowCallback {
    void onShow(final Snackbar snackbar);
}
