/*
 * Builds a new KeyValuePrefs wrapper on each call, over the "MultiProcessSP" store opened with
 * MODE_MULTI_PROCESS.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;

public final class MultiProcessPreferences {
    public static KeyValuePrefs createPrefs(Context context) {
        return new KeyValuePrefs(context, "MultiProcessSP", Context.MODE_MULTI_PROCESS);
    }
}
