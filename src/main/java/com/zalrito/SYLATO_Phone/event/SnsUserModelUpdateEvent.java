/*
 * Carries an updated user model as a public final field for receivers to read.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class SnsUserModelUpdateEvent {
    public final SnsUserModel user;

    public SnsUserModelUpdateEvent(SnsUserModel user) {
        this.user = user;
    }
}
