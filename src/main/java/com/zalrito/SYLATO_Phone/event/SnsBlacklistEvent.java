/*
 * Reports a user's blacklist state, whether that user is followed, and whether receivers should
 * force a refresh. All values are set once by a constructor.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class SnsBlacklistEvent {

    /**
     * Short form for the common case: it passes forceRefresh as false.
     */
    public SnsBlacklistEvent(SnsUserModel user,boolean blacklisted,boolean followed){
        this(user,blacklisted,followed,false);
    }

    public SnsBlacklistEvent(SnsUserModel user,boolean blacklisted,boolean followed,boolean forceRefresh){
        this.user = user;
        this.blacklisted = blacklisted;
        this.followed = followed;
        this.forceRefresh = forceRefresh;
    }

    private SnsUserModel user;
    private boolean blacklisted;
    private boolean forceRefresh;

    public SnsUserModel getUser() {
        return user;
    }

    public boolean isBlacklisted() {
        return blacklisted;
    }

    private boolean followed;

    public boolean isForceRefresh() {
        return forceRefresh;
    }
}
