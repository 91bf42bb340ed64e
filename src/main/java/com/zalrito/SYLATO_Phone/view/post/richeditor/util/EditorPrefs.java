/*
 * Wraps the preferences file rich_editor_sp_name, obtained through SharedPrefsCache, with string
 * reads and writes under keys chosen by the caller.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class EditorPrefs {
    @NonNull
    private final SharedPreferences prefs;

    private EditorPrefs(@NonNull Context context) {
        prefs = SharedPrefsCache.getPreferences(context, "rich_editor_sp_name");
    }

    public static EditorPrefs create(@NonNull Context context) {
        return new EditorPrefs(context);
    }

    @Nullable
    public String getString(@NonNull String key) {
        // Returns null when the key has never been stored.
        return prefs.getString(key, null);
    }

    public void putString(@NonNull String key, @Nullable String value) {
        // apply() commits asynchronously, and a null value removes the key.
        prefs.edit().putString(key, value).apply();
    }
}
