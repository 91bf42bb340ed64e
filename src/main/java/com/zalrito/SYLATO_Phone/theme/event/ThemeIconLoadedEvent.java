/*
 * Immutable event pairing an icon key, declared non-null, with its bitmap, which carries no null
 * annotation.
 */
package com.zalrito.SYLATO_Phone.theme.event;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class ThemeIconLoadedEvent {

    public final String iconKey;

    public final Bitmap bitmap;

    public ThemeIconLoadedEvent(@NonNull String iconKey, Bitmap bitmap) {
        this.iconKey = iconKey;
        this.bitmap = bitmap;
    }
}
