/*
 * Exposes a package-private enabled flag through getEnabled. It stays false unless code in the
 * same package sets it.
 */
package com.zalrito.SYLATO_Phone.event;

public class LiveCommentEvent {

    boolean enabled;// 是否可以评论 true 可以评论

    public boolean getEnabled() {
        return enabled;
    }
}
