/*
 * Pairs a loaded bitmap with the key that ChannelListThemeView matches against its prefix-plus-id
 * icon keys.
 */
package com.zalrito.SYLATO_Phone.theme.event;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class ThemeIconEvent {
    public final String key;
    public final Bitmap bitmap;

    public ThemeIconEvent(@NonNull String key, Bitmap bitmap) {
        this.key = key;
        this.bitmap = bitmap;
    }
}
