/*
 * Reports the result of following a user: the user, and whether that user ended up followed. Both
 * fields are final.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class SnsFriendAttentionResultEvent {
    public final SnsUserModel user;
    public final boolean attended;

    public SnsFriendAttentionResultEvent(SnsUserModel user, boolean attended) {
        this.user = user;
        this.attended = attended;
    }
}
