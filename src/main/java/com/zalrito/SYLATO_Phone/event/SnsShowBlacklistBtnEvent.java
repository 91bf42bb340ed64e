/*
 * Carries the user for whom the blacklist button should be shown. The user can only be read
 * through getUser.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class SnsShowBlacklistBtnEvent {

    private SnsUserModel user;

    public SnsShowBlacklistBtnEvent(SnsUserModel user) {
        this.user = user;
    }

    public SnsUserModel getUser() {
        return user;
    }
}
