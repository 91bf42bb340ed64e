/*
 * Single-method callback that passes a boolean active-state change to a listener.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.callbacks;

public interface ContentCallback {

    void onActiveChanged(boolean active);

}
