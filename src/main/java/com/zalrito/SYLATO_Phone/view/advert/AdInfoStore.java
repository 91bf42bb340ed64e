/*
 * Thin string store over one named SharedPreferences file obtained from SharedPrefsCache;
 * AdVideoPreCacheTask records cached video paths here, keyed by the URL's md5Half.
 */
package com.zalrito.SYLATO_Phone.view.advert;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class AdInfoStore {
    @NonNull
    private final SharedPreferences preferences;

    private AdInfoStore(@NonNull Context context) {
        this.preferences = SharedPrefsCache.getPreferences(context, "ad_info_sp_name_pro");
    }

    public static AdInfoStore create(@NonNull Context context) {
        return new AdInfoStore(context);
    }

    @Nullable
    public String getValue(@NonNull String key) {
        return preferences.getString(key, null);
    }

    /**
     * apply() commits in the background, and a null value removes the key.
     */
    public void putValue(@NonNull String key, @Nullable String value) {
        preferences.edit().putString(key, value).apply();
    }
}
