/*
 * Single no-argument callback, onAction, for code to run on an action.
 */
package com.zalrito.SYLATO_Phone.view.components.snackbar.listeners;

public interface ActionCallback {
    void onAction();
}
