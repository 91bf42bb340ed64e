/*
 * Keeps two flags per cid in a named SharedPreferences file: whether the award is still available
 * and whether the post award is. Both read as available until the matching mark method writes
 * false, so an unknown cid counts as available.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class FlockAwardPreferences {

    @NonNull
    private final SharedPreferences preferences;

    @NonNull
    public static FlockAwardPreferences from(Context context) {
        return new FlockAwardPreferences(context);
    }

    private FlockAwardPreferences(Context context) {
        preferences = SharedPrefsCache.getPreferences(context, "flock_award_sp_name");
    }

    public boolean isAwardAvailable(@NonNull String cid) {
        return preferences.getBoolean("flock_award_" + cid, true);
    }

    public void markAwarded(@NonNull String cid) {
        // apply writes to disk in the background, but a read that follows sees false at once.
        preferences.edit().putBoolean("flock_award_" + cid, false).apply();
    }

    public boolean isPostAwardAvailable(@NonNull String cid) {
        return preferences.getBoolean("flock_award_post_" + cid, true);
    }

    public void markPostAwarded(@NonNull String cid) {
        preferences.edit().putBoolean("flock_award_post_" + cid, false).apply();
    }
}
