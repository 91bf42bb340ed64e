/*
 * Declares one hook, postDismiss(), that share code calls on a listener.
 */
package com.zalrito.SYLATO_Phone.modules.share;

public interface ShareCallback {
    void postDismiss();
}
