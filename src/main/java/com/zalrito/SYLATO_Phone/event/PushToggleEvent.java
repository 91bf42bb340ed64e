/*
 * Wraps a push-switch result object in a public, non-final field set by the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetPushSwitchResult;

public class PushToggleEvent {
    public AppGetPushSwitchResult result;
    public PushToggleEvent(AppGetPushSwitchResult result) {
        this.result = result;
    }
}
