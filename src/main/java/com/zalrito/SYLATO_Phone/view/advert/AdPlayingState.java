/*
 * Process-wide atomic boolean shared through a static field, initially false.
 */
package com.zalrito.SYLATO_Phone.view.advert;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdPlayingState {
    @NonNull
    public static final AtomicBoolean adPlaying = new AtomicBoolean(false);
}
