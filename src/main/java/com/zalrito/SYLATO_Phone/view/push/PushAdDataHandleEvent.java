package com.zalrito.SYLATO_Phone.view.push;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Event carrying a push bundle to be handled by {@link PushAdController}.
 */
public class PushAdDataHandleEvent {
    @NonNull
    private final Bundle bundle;

    /**
     * The bundle is stored as passed, without a copy, so later changes to it are seen by the
     * handler.
     */
    public PushAdDataHandleEvent(Bundle bundle) {
        super();
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

}
