/*
 * Pairs an app id string with one of the event constants and gives the pair value equality.
 * Instances can therefore be compared or deduplicated in hash-based collections. It has no Gson or
 * Parcel support.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChannelActionModel {

    /**
     * Kept only in source. It tags event parameters, but because it lists no allowed values, it
     * places no limit on which strings callers pass.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventMode {

    }


    public static final String EVENT_SYNC_ADD = "sync_add";
    public static final String EVENT_SYNC_DEL = "sync_del";
    public static final String EVENT_HAND_ADD = "hand_add";
    public static final String EVENT_HAND_DEL = "hand_del";
    public static final String EVENT_PRE_ADD = "pre_add";
    public static final String EVENT_FORCE_ADD = "force_add";
    public static final String EVENT_FORCE_DEL = "force_del";

    private String app_ids;
    private String event;

    public ChannelActionModel(String app_id, @EventMode String event) {
        this.app_ids = app_id;
        this.event = event;
    }

    public String getApp_id() {
        return app_ids;
    }

    public void setApp_id(String app_ids) {
        this.app_ids = app_ids;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(@EventMode String event) {
        this.event = event;
    }

    /**
     * TextUtils.equals counts two nulls as equal, so ("a", null) equals another ("a", null). Any
     * other type, including null, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChannelActionModel) {
            ChannelActionModel temp = (ChannelActionModel) obj;
            return TextUtils.equals(temp.app_ids, app_ids) && TextUtils.equals(temp.event, event);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with null hashing to 0, so equal objects get equal
        // hashes; for example, ("a", null) gives 97 * 31 + 0 = 3007.
        int result = app_ids != null ? app_ids.hashCode() : 0;
        result = 31 * result + (event != null ? event.hashCode() : 0);
        return result;
    }
}
