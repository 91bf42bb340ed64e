/*
 * Carries a Bundle of extras for a polling task; the extras are annotated non-null, and the class
 * is final so it cannot be subclassed.
 */
package com.zalrito.SYLATO_Phone.event;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class VLivePollingTaskEvent {
    @NonNull
    public final Bundle extras;

    public VLivePollingTaskEvent(@NonNull Bundle extras) {
        this.extras = extras;
    }
}
