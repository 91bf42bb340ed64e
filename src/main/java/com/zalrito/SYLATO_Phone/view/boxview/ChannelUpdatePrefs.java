/*
 * Stores channel-update state in the "channel_update_sp_name" preferences: the last update time, a
 * channel version that reads "1" when unset, and two force flags consulted by markForceUpdate.
 * getInstance builds a new wrapper on every call, and all writes go through apply.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class ChannelUpdatePrefs {

    @NonNull
    private final SharedPreferences prefs;

    @NonNull
    public static ChannelUpdatePrefs getInstance(Context context) {
        return new ChannelUpdatePrefs(context);
    }

    private ChannelUpdatePrefs(Context context) {
        prefs = SharedPrefsCache.getPreferences(context, "channel_update_sp_name");

    }

    public void setUpdateTime(long time) {
        prefs.edit().putLong("channel_update_time_key", time).apply();
    }

    public long getUpdateTime() {
        // Returns 0 until a time has been stored.
        return prefs.getLong("channel_update_time_key", 0L);
    }

    /**
     * Returns false while the current-forced flag is set. It also returns false when the reset
     * flag is already set and DeviceParams has an empty versionName. In every other case it sets
     * the reset flag and returns true, even when that flag was already set.
     */
    public boolean markForceUpdate() {
        if (isCurrentForced()) {
            return false;
        }

        boolean isResetForced = isResetForced();
        if (isResetForced && TextUtils.isEmpty(DeviceParams.getInstance().versionName)) {
            return false;
        }
        setResetForce(true);
        return true;
    }

    private boolean isCurrentForced() {
        return prefs.getBoolean("is_current_force_key", false);
    }

    public void setCurrentForced(boolean b) {
        prefs.edit().putBoolean("is_current_force_key", b).apply();
    }

    private void setResetForce(boolean b) {
        prefs.edit().putBoolean("reset_force_key", b).apply();
    }

    private boolean isResetForced() {
        return prefs.getBoolean("reset_force_key", false);
    }

    public String getVersion() {
        return prefs.getString("channel_version_key", "1");
    }

    public void setVersion(String version) {
        prefs.edit().putString("channel_version_key", version).apply();
    }
}
