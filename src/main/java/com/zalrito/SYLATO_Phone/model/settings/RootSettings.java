/*
 * Holds cache-check state for the process: one flag kept in memory and two numbers persisted in
 * the "ROOT_SETTING" preferences file. The instance is built once, from the first caller's
 * context.
 */
package com.zalrito.SYLATO_Phone.model.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class RootSettings {
    private  static volatile RootSettings instance;
    /**
     * Kept only in memory, so it starts false in every new process and is never written to the
     * file.
     */
    private boolean cacheSizeChecked;
    private SharedPreferences preferences;


    public static RootSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (RootSettings.class) {
                if (instance == null) { // double check
                    instance = new RootSettings(context);
                }
            }
        }
        return instance;
    }

    private RootSettings(Context context) {
        preferences = SharedPrefsCache.getPreferences(context, "ROOT_SETTING");
    }

    public boolean isCacheSizeChecked() {
        return cacheSizeChecked;
    }

    public void setCacheSizeChecked(boolean cacheSizeChecked) {
        this.cacheSizeChecked = cacheSizeChecked;
    }

    /**
     * Returns 0 when nothing has been stored; getCheckCacheShowTime below has the same default.
     */
    public long getLastCheckCacheSize() {
        return preferences.getLong("last_check_cache_size_key", 0);
    }

    public void setLastCheckCacheSize(long lastCheckCacheSize) {
        preferences.edit().putLong("last_check_cache_size_key", lastCheckCacheSize).apply();
    }

    public int getCheckCacheShowTime() {
        return preferences.getInt("check_cache_show_time_key", 0);
    }

    public void setCheckCacheShowTime(int checkCacheShowTime) {
        preferences.edit().putInt("check_cache_show_time_key", checkCacheShowTime).apply();
    }
}
