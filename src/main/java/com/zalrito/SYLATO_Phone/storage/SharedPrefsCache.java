/*
 * Hands out SharedPreferences objects from a process-wide map keyed by file name, opening each
 * file through the application context on first request.
 */
package com.zalrito.SYLATO_Phone.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存型 {@link SharedPreferences} 管理者。
 */

public class SharedPrefsCache {
    private static final Map<String, SharedPreferences> CACHE = new ConcurrentHashMap<>();

    public static SharedPreferences getPreferences(@NonNull Context context, @NonNull String name) {
        return getPreferences(context, name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(@NonNull Context context, @NonNull String name,
                                                   int mode) {
        Context appContext = context.getApplicationContext();
        // The key is the name alone, so the mode given with the first request for a name applies
        // to every later request for it.
        SharedPreferences result = CACHE.get(name);
        if (result == null) {
            result = appContext.getSharedPreferences(name, mode);
            CACHE.put(name, result);
        }
        return result;
    }
}
