/*
 * Persists one string, the date of the last sign-in animation, in the "my_setting_sp_name"
 * preferences file.
 */
package com.zalrito.SYLATO_Phone.model.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.SharedPrefsCache;

public class MySettingPrefs {
    @NonNull
    private final SharedPreferences preferences;

    @NonNull
    public static MySettingPrefs create(Context context) {
        return new MySettingPrefs(context);
    }

    private MySettingPrefs(Context context) {
        preferences = SharedPrefsCache.getPreferences(context, "my_setting_sp_name");
    }

    public @NonNull
    String getLastSignInAnimationDate() {
        // Returns an empty string when nothing is stored, which keeps the @NonNull promise on the
        // getter.
        return preferences.getString("last_sign_in_animation_date_of_day", "");
    }

    public void setLastSignInAnimationDate(@NonNull String lastSignInAnimationDate) {
        preferences.edit().putString("last_sign_in_animation_date_of_day", lastSignInAnimationDate).apply();
    }
}
