/*
 * Carries the id of the post whose writing fragment closed; the constructor parameter is marked
 * non-null.
 */
package com.zalrito.SYLATO_Phone.event;

import androidx.annotation.NonNull;

public class WritePostFragmentCloseEvent {
    public final String postId;

    public WritePostFragmentCloseEvent(@NonNull String postId) {
        this.postId = postId;
    }
}
