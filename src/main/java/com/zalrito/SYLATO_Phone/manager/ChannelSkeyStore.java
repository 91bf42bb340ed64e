/*
 * Keeps one skey string per channel-cache key in the "channel_skey" preferences file. A key that
 * was never saved, or was removed, reads back as null.
 */
package com.zalrito.SYLATO_Phone.manager;

import android.content.SharedPreferences;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

/**
 * The skey that each channel's list returned last, by ChannelCacheManager's key.
 */
class ChannelSkeyStore {

    private static SharedPreferences prefs() {
        return SharedPrefsCache.getPreferences(SYLATOApplication.getInstance(), "channel_skey");
    }

    /**
     * commit writes synchronously and returns whether the write succeeded, so the boolean reflects
     * the disk result.
     */
    static boolean save(String key, String skey) {
        return prefs().edit().putString(key, skey).commit();
    }

    static String read(String key) {
        return prefs().getString(key, null);
    }

    static boolean remove(String key) {
        return prefs().edit().remove(key).commit();
    }
}
