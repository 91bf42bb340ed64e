/*
 * Callbacks for a cover's readiness, loading, visibility, show, hide and dismissal.
 */
package com.zalrito.SYLATO_Phone.view.cover;

public interface CoverStateListener {
    boolean isReady();
    void onLoaded();
    void onVisibilityChanged(boolean isVisible);
    void onShow();
    void onHide();
    void onDismiss();
}
