/*
 * Returns one SharedPreferences per file name, opened in private mode and kept in a static map so
 * later calls reuse it.
 */
package com.zalrito.SYLATO_Phone.model.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreferencesCache {
    private final static Map<String, SharedPreferences> cache = new ConcurrentHashMap<>();

    public static SharedPreferences getPreferences(@NonNull Context context, @NonNull String name){
        // Opening through the application context makes the result independent of which Activity
        // asked first.
        Context applicationContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = cache.get(name);
        if(sharedPreferences == null){
            sharedPreferences = applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            cache.put(name, sharedPreferences);
        }
        return sharedPreferences;
    }
}
