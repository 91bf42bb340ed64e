/*
 * Keeps an auth token string and a separate "fetched" flag in the "security_sp_name" preferences
 * file. The create method builds a new wrapper on each call.
 */
package com.zalrito.SYLATO_Phone.model.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class SecurityPrefs {

    @NonNull
    private final SharedPreferences preferences;

    @NonNull
    public static SecurityPrefs create(Context context){
        return new SecurityPrefs(context);
    }

    private SecurityPrefs(Context context){
        preferences = SharedPrefsCache.getPreferences(context, "security_sp_name");
    }

    public @NonNull
    String getAuthToken() {
        return preferences.getString("authtoken_key", "");
    }

    public void setAuthToken(@NonNull String authToken) {
        preferences.edit().putString("authtoken_key", authToken).apply();
    }

    public void markAuthTokenFetched() {
        preferences.edit().putBoolean("authtoken_get_key", true).apply();
    }

    /**
     * Clears both the flag and the token, using two separate edits.
     */
    public void resetAuthToken() {
        preferences.edit().putBoolean("authtoken_get_key", false).apply();
        preferences.edit().putString("authtoken_key", "").apply();
    }

    /**
     * True only when the flag is unset or false and the token is empty. For example, after
     * markAuthTokenFetched with no token saved, it returns false.
     */
    public boolean isAuthTokenAbsent() {
        return !preferences.getBoolean("authtoken_get_key", false) && TextUtils.isEmpty(getAuthToken());
    }
}
