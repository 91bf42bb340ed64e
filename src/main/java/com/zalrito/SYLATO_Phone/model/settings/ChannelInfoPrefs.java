/*
 * Stores the last package channel string in the "channel_info_sp_name" preferences file, obtained
 * through SharedPrefsCache. The create method builds a new wrapper on each call.
 */
package com.zalrito.SYLATO_Phone.model.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class ChannelInfoPrefs {

    @NonNull
    private final SharedPreferences preferences;

    @NonNull
    public static ChannelInfoPrefs create(Context context){
        return new ChannelInfoPrefs(context);
    }

    private ChannelInfoPrefs(Context context){
        preferences = SharedPrefsCache.getPreferences(context, "channel_info_sp_name");
    }

    /**
     * Returns an empty string until a value has been saved.
     */
    public String getLastPackageChannel() {
        return preferences.getString("last_package_channel_key", "");
    }

    public void setLastPackageChannel(String lastPackageChannel) {
        preferences.edit().putString("last_package_channel_key", lastPackageChannel).apply();
    }
}
